/*
 * Entity that Android can pass between components as a Parcelable and that sorts by distance. The
 * Parcel constructor, readFromParcel and writeToParcel must handle the inherited fields in exactly
 * the same order and with the same types. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package es.welnoria.base.ln.entidades;

import android.os.Parcel;
import android.os.Parcelable;

import es.welnoria.base.ln.entidades.mapas.CajeroOficinaAbstract;

public class Cajero extends CajeroOficinaAbstract {

	/**
	 * Used by Android to rebuild single instances and arrays when unparceling.
	 */
	public static final Parcelable.Creator<Cajero> CREATOR = new Parcelable.Creator<Cajero>() {
		public Cajero createFromParcel(Parcel in) {
			return new Cajero(in);
		}

		public Cajero[] newArray(int size) {
			return new Cajero[size];
		}
	};

	public Cajero() {
		// Only grupo is set; the other inherited fields keep their defaults.
		grupo = false;
	}

	public Cajero(Parcel in) {
		// Read order mirrors writeToParcel. A field added, removed or reordered in one place must
		// change the same way here and in readFromParcel, or later values are read from the wrong
		// positions.
		index = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        latitud = in.readDouble();
		longitud = in.readDouble();
		entidad = in.readString();
		nombre = in.readString();
		oficina = in.readString();
		provincia = in.readString();
		localidad = in.readString();
		cpostal = in.readString();
		email = in.readString();
		cajero = in.readString();
		dimo = in.readString();
		tipoOficina = in.readInt();
		tipoCajero = in.readString();
		telefono = in.readString();
		telefono2 = in.readString();
		fax = in.readString();
		distancia = in.readDouble();
		direccion = in.readString();
		descripcion = in.readString();
		// Booleans travel as one byte, and any nonzero byte reads as true.
		principal = in.readByte() != 0x00;
		grupo = in.readByte() != 0x00;
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException when given anything other than a Cajero.
		Cajero compared = (Cajero) another;
		double distance = getDistancia();
		double otherDistance = compared.getDistancia();
		// Orders by ascending distance, e.g. 1.5 against 2.0 gives -1; equal values, or a NaN on
		// either side, give 0.
		if (distance > otherDistance) {
			return 1;
		}
		if (distance < otherDistance) {
			return -1;
		}
		return 0;
	}

	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Escribe en Parcel el objeto de forma serializada.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeDouble(latitud);
		dest.writeDouble(longitud);
		dest.writeString(entidad);
		dest.writeString(nombre);
		dest.writeString(oficina);
		dest.writeString(provincia);
		dest.writeString(localidad);
		dest.writeString(cpostal);
		dest.writeString(email);
		dest.writeString(cajero);
		dest.writeString(dimo);
		dest.writeInt(tipoOficina);
		dest.writeString(tipoCajero);
		dest.writeString(telefono);
		dest.writeString(telefono2);
		dest.writeString(fax);
		dest.writeDouble(distancia);
		dest.writeString(direccion);
		dest.writeString(descripcion);
		dest.writeByte((byte) (principal ? 0x01 : 0x00));
		dest.writeByte((byte) (grupo ? 0x01 : 0x00));
	}

	/**
	 * Reconstruye el objeto desde un momento dado <i>parcel</i> de datos.
	 * 
	 * @param parcel
	 *            momento de datos para leer.
	 */
	public void readFromParcel(Parcel parcel) {
		// Overwrites this instance in place, reading in the same order as the Parcel constructor.
		index = parcel.readInt();
        title = parcel.readString();
        subtitle = parcel.readString();
        latitud = parcel.readDouble();
		longitud = parcel.readDouble();
		entidad = parcel.readString();
		nombre = parcel.readString();
		oficina = parcel.readString();
		provincia = parcel.readString();
		localidad = parcel.readString();
		cpostal = parcel.readString();
		email = parcel.readString();
		cajero = parcel.readString();
		dimo = parcel.readString();
		tipoOficina = parcel.readInt();
		tipoCajero = parcel.readString();
		telefono = parcel.readString();
		telefono2 = parcel.readString();
		fax = parcel.readString();
		distancia = parcel.readDouble();
		direccion = parcel.readString();
		descripcion = parcel.readString();
		principal = parcel.readByte() != 0x00;
		grupo = parcel.readByte() != 0x00;
	}

}
