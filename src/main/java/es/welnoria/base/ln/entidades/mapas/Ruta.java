/*
 * Route made of a LatLng polyline plus a list of step instructions; both lists start empty and the
 * getters return the live lists, so callers fill them in place.
 */
package es.welnoria.base.ln.entidades.mapas;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Ruta {
	
	/**
	 * Package-private, so code in this package can reach the lists directly.
	 */
	ArrayList<LatLng> ruta = new ArrayList<LatLng>();
	ArrayList<InstruccionGoogleMaps> indicaciones = new ArrayList<InstruccionGoogleMaps>();
	
	

	public Ruta() {
		super();
	}


	public ArrayList<InstruccionGoogleMaps> getIndicaciones() {
		return indicaciones;
	}
	
	
	public ArrayList<LatLng> getRuta() {
		return ruta;
	}
	
	
	public void setIndicaciones(ArrayList<InstruccionGoogleMaps> indicaciones) {
		this.indicaciones = indicaciones;
	}
	
	
	public void setRuta(ArrayList<LatLng> ruta) {
		this.ruta = ruta;
	}
	
}
