/*
 * Serializable step of a route that holds the instruction text, distance and duration as strings,
 * plus start and end coordinates as separate latitude and longitude doubles. It has only a
 * no-argument constructor and accessors, so whoever builds a route fills each step through
 * setters. Coordinates that are never set stay at 0.0.
 */
package es.welnoria.base.ln.entidades.mapas;

import java.io.Serializable;

public class InstruccionGoogleMaps implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized steps readable while the fields stay
	 * compatible; changing it makes that stored data fail to deserialize.
	 */
	private static final long serialVersionUID = 5085562671360058342L;
	
	private String texto;
	private String distancia;
	private double coordenadaInicialLatitud;
	private double coordenadaInicialLongitud;
	private double coordenadaFinalLatitud;
	private double coordenadaFinalLongitud;
	private String duracion;
	
	public InstruccionGoogleMaps(){
		
	}

	public double getCoordenadaFinalLatitud() {
		return coordenadaFinalLatitud;
	}

	public double getCoordenadaFinalLongitud() {
		return coordenadaFinalLongitud;
	}

	public double getCoordenadaInicialLatitud() {
		return coordenadaInicialLatitud;
	}

	public double getCoordenadaInicialLongitud() {
		return coordenadaInicialLongitud;
	}

	public String getDistancia() {
		return distancia;
	}
	
	public String getDuracion(){
		return duracion;
	}

	public String getTexto() {
		return texto;
	}

	public void setCoordenadaFinalLatitud(double coordenadaFinalLatitud) {
		this.coordenadaFinalLatitud = coordenadaFinalLatitud;
	}

	public void setCoordenadaFinalLongitud(double coordenadaFinalLongitud) {
		this.coordenadaFinalLongitud = coordenadaFinalLongitud;
	}

	public void setCoordenadaInicialLatitud(double coordenadaInicialLatitud) {
		this.coordenadaInicialLatitud = coordenadaInicialLatitud;
	}

	public void setCoordenadaInicialLongitud(double coordenadaInicialLongitud) {
		this.coordenadaInicialLongitud = coordenadaInicialLongitud;
	}

	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
	
	public void setDuracion(String duracion){
		this.duracion = duracion;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
	
	

}
