/*
 * Parcelable latitude and longitude pair that converts to and from android.location.Location. Only
 * the two coordinates are kept, so accuracy, time and other data of the source Location are lost.
 */
package es.welnoria.base.ln.entidades.mapas;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class PuntoLocalizacion implements Parcelable {

	private double latitud;
	private double longitud;
	
	/**
	 * Calls the getters without a check, so a null Location throws a NullPointerException.
	 */
	public PuntoLocalizacion(Location loc) {
		super();
		
		this.latitud = loc.getLatitude();
		this.longitud = loc.getLongitude();
	}

	
	private PuntoLocalizacion(Parcel in) {
		super();
		// Reads latitude and then longitude, the order writeToParcel writes them in.
		this.latitud = in.readDouble();
		this.longitud = in.readDouble();
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}



	public Location toLocation() {
		Location loc = new Location("");
		loc.setLatitude(this.latitud);
		loc.setLongitude(this.longitud);
		
		return loc;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.latitud);
		dest.writeDouble(this.longitud);
		
	}
	
	
	public static final Parcelable.Creator<PuntoLocalizacion> CREATOR = new Parcelable.Creator<PuntoLocalizacion>() {

		@Override
		public PuntoLocalizacion createFromParcel(Parcel parcel) {
			return new PuntoLocalizacion(parcel);
		}


		@Override
		public PuntoLocalizacion[] newArray(int size) {
			return new PuntoLocalizacion[size];
		}

	};
	

	
}
