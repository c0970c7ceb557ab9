/*
 * Represents one office entry that can be sorted by distance and passed between Android components
 * as a Parcel. writeToParcel and both readers (readFromParcel and the Parcel constructor) handle
 * the same 24 values in the same order, all of them fields inherited from CajeroOficinaAbstract.
 * CREATOR is what the platform calls to rebuild an instance from that stream.
 */
package es.welnoria.base.ln.entidades;

import android.os.Parcel;
import android.os.Parcelable;

import es.welnoria.base.ln.entidades.mapas.CajeroOficinaAbstract;

public class Oficina extends CajeroOficinaAbstract {

    /**
     * The default constructor marks the entry as not grouped; the Parcel constructor instead takes
     * grupo from the stream.
     */
    public Oficina(){
        super();
        grupo = false;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor or another special object
     * that Parcelable flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Orders offices by distance, nearest first
    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException when another is not an Oficina, so a sorted list must
        // hold only this type. Example: distances 1.5 and 3.2 give -1, so the 1.5 entry sorts
        // first. If either distance is NaN, both comparisons are false and 0 is returned.
        Oficina oficina2 = (Oficina) another;
        double o = getDistancia();
        double o2 = oficina2.getDistancia();

        if(o>o2)
            return 1;
        else if(o<o2)
            return -1;
        else
            return 0;
    }

    /**
     * Fills an existing instance from a Parcel. The read order must match writeToParcel exactly,
     * because Parcel values carry no names and a shift by one field misreads every value after it.
     */
    public void readFromParcel(Parcel in) {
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
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        principal = in.readByte() != 0;
        grupo = in.readByte() != 0;
    }

    @Override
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
        dest.writeByte((byte) (principal ? 1 : 0));
        dest.writeByte((byte) (grupo ? 1 : 0));
    }

    // CREATOR//

    public static final Parcelable.Creator<Oficina> CREATOR = new Parcelable.Creator() {
        @Override
        public Oficina createFromParcel(Parcel in) {
            return new Oficina(in);
        }

        @Override
        public Oficina[] newArray(int size) {
            return new Oficina[size];
        }
    };

    ///CONSTRUCTOR PARCELABLE///

    public Oficina(Parcel in) {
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
        principal = in.readByte() != 0;
        grupo = in.readByte() != 0;
    }
}
