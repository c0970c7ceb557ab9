/*
 * Parcelable snapshot of the location-search state: the current and searched points, a search mode
 * number, the address-selection flag, the chosen address and the lists of office and cash machine
 * points on the map. Parcel reads are positional, so writeToParcel and the Parcel constructor must
 * keep the same field order. CREATOR routes unparcelling into that constructor. The getters hand
 * out the live lists, so callers share them and any changes go straight into this state.
 */
package es.welnoria.base.ln.entidades.mapas;

import android.os.Parcel;
import android.os.Parcelable;

import es.welnoria.base.ln.exceptions.BENotFoundException;

import java.util.ArrayList;

public class EstadoLocalizador implements Parcelable {

	private PuntoLocalizacion localizacionActual;
	private PuntoLocalizacion localizacionBusqueda;
	private int modoBusqueda;
	private boolean modoSeleccionDireccion;
	private PuntoLocalizacion direccionElegida;
	
	/**
	 * Field initializers run before the Parcel constructor body, so readList appends into these
	 * empty lists. The getters never return null unless a setter stores null.
	 */
	private ArrayList<CajeroOficinaAbstract> oficinasMapa = new ArrayList<CajeroOficinaAbstract>();
	private ArrayList<CajeroOficinaAbstract> cajerosMapa = new ArrayList<CajeroOficinaAbstract>();
	
	
	public EstadoLocalizador(){};

	public EstadoLocalizador(Parcel in) {
		super();
		
		// writeParcelable marks a null point, so a position that was never set comes back as null.
		this.localizacionActual = in.readParcelable(PuntoLocalizacion.class.getClassLoader());
		this.localizacionBusqueda = in.readParcelable(PuntoLocalizacion.class.getClassLoader());
		this.modoBusqueda = in.readInt();
		// The flag travels as the string "true" or "false"; any other string, or null, reads back
		// as false.
		this.modoSeleccionDireccion = "true".equalsIgnoreCase(in.readString())? true : false;
		this.direccionElegida = in.readParcelable(PuntoLocalizacion.class.getClassLoader());
		
		// readList needs a class loader that can rebuild each element's concrete class, so the
		// loader is taken from the subclass found by its fully qualified name. Both lists are read
		// after every scalar field, as they are written.
		try {
			String qNameOficina = "es.welnoria.base.ln.entidades.Oficina";
			ClassLoader oficinaClassLoader = Class.forName(qNameOficina).getClassLoader();
			in.readList(oficinasMapa, oficinaClassLoader);
			String qNameCajero = "es.welnoria.base.ln.entidades.Cajero";
			ClassLoader cajeroClassLoader = Class.forName(qNameCajero).getClassLoader();
			in.readList(cajerosMapa, cajeroClassLoader);
		} catch (Exception e) {
			new BENotFoundException("[EstadoLocalizador] Se ha producido un error obteniendo las clases Oficina y/o Cajero");
		}


	}

	
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Getter methods
	 *
	 */
	public ArrayList<CajeroOficinaAbstract> getCajerosMapa() {
		return cajerosMapa;
	}

	public PuntoLocalizacion getDireccionElegida() {
		return direccionElegida;
	}

	public PuntoLocalizacion getLocalizacionActual() {
		return localizacionActual;
	}

	public PuntoLocalizacion getLocalizacionBusqueda() {
		return localizacionBusqueda;
	}

	public int getModoBusqueda() {
		return modoBusqueda;
	}

	public ArrayList<CajeroOficinaAbstract> getOficinasMapa() {
		return oficinasMapa;
	}

	public boolean isModoSeleccionDireccion() {
		return modoSeleccionDireccion;
	}

	/**
	 * Setter methods
	 *
	 */
	public void setCajerosMapa(ArrayList<CajeroOficinaAbstract> cajerosMapa) {
		this.cajerosMapa = cajerosMapa;
	}

	public void setDireccionElegida(PuntoLocalizacion direccionElegida) {
		this.direccionElegida = direccionElegida;
	}

	public void setLocalizacionActual(PuntoLocalizacion localizacionActual) {
		this.localizacionActual = localizacionActual;
	}

	public void setLocalizacionBusqueda(PuntoLocalizacion localizacionBusqueda) {
		this.localizacionBusqueda = localizacionBusqueda;
	}

	public void setModoBusqueda(int modoBusqueda) {
		this.modoBusqueda = modoBusqueda;
	}

	public void setModoSeleccionDireccion(boolean modoSeleccionDireccion) {
		this.modoSeleccionDireccion = modoSeleccionDireccion;
	}

	public void setOficinasMapa(ArrayList<CajeroOficinaAbstract> oficinasMapa) {
		this.oficinasMapa = oficinasMapa;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.localizacionActual, flags);
		dest.writeParcelable(this.localizacionBusqueda, flags);
		dest.writeInt(this.modoBusqueda);
		// Written as a string rather than an int to match how the constructor reads it back.
		dest.writeString(modoSeleccionDireccion? "true" : "false");
		dest.writeParcelable(this.direccionElegida, flags);
		// writeList records each element's class name with its data, which is why readList needs a
		// class loader that can resolve those subclasses.
		dest.writeList(this.oficinasMapa);
		dest.writeList(this.cajerosMapa);
		
	}
	
	
	public static final Parcelable.Creator<EstadoLocalizador> CREATOR = new Parcelable.Creator<EstadoLocalizador>() {

		@Override
		public EstadoLocalizador createFromParcel(Parcel parcel) {
			return new EstadoLocalizador(parcel);
		}


		@Override
		public EstadoLocalizador[] newArray(int size) {
			return new EstadoLocalizador[size];
		}

	};


}
