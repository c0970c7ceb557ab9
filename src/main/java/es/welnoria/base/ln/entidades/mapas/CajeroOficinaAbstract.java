/*
 * Models one map point that is either an office or a cash machine, chosen by the isOficina flag,
 * and holds its coordinates, address, contact data and type codes. It declares Parcelable and
 * Comparable without implementing their methods, so each concrete subclass must supply them. The
 * static helpers turn a point into Google Maps MarkerOptions: dameNewOptionsParaMapa reads
 * position, title and subtitle, and asks damePincho for an icon chosen by isOficina. esIgual
 * matches points by position, entity and office code, while esIgualMarker matches by position
 * alone. setTipoOficina also sets the principal flag, so those two fields move together.
 */
package es.welnoria.base.ln.entidades.mapas;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.welnoria.base.utilidades.UtilidadesIntegracion;

public abstract class CajeroOficinaAbstract
		implements Parcelable, Comparable {

	protected String descripcion;
    protected String title;
    protected String subtitle;
	protected String oficina;
	protected String cajero;
	protected double latitud;
	protected double longitud;
	protected String tipoCajero;
	protected String direccion;
	protected String cpostal;
	protected String localidad;
	protected String provincia;
	protected String telefono;
	protected String telefono2;
	protected String fax;
	protected String email;
	protected double distancia;
	protected String dimo;
	protected String entidad;
	protected boolean isOficina;
	/**
	 * The numeric office type, kept beside principal, which setTipoOficina derives from it.
	 */
	protected int tipoOficina;
	protected boolean grupo;
	protected boolean principal;
	protected String nombre;

	public int index;
	
	
	/**
	 * Builds the options only and adds no marker; the caller passes them to the map. rotation is
	 * passed straight to MarkerOptions, which reads it as degrees clockwise.
	 */
	public static MarkerOptions dameNewOptionsParaMapa(
		    Context context,
		    final float rotation,
            final CajeroOficinaAbstract info) {

		double latitud = info.getLatitud();
		double longitud = info.getLongitud();

		String titulo = info.getTitle();
		String subtitulo = info.getSubtitle();

		// The icon is a drawable id looked up by name at runtime, so the named resources must
		// exist in the app package given by the context.
		int pin = CajeroOficinaAbstract.damePincho(context, info);
	    return new MarkerOptions()
				.position(new LatLng(latitud, longitud))
				.title(titulo)
				.snippet(subtitulo)
				.rotation(rotation)
				.icon(BitmapDescriptorFactory
				.fromResource(pin));
	}
	
	
	/**
	 * Devuelve el recurso del pincho segun sea oficina o cajero
	 */
	public static int damePincho(Context context, final CajeroOficinaAbstract info) {
		// Starts at 0, but both branches overwrite it, so the result is whatever getDrawableId
		// returns for the chosen name.
		int pin = 0;
		if(info.getIsOficina()) {
	    	pin = UtilidadesIntegracion.getDrawableId(context.getResources(),"pincho_bomba",context.getPackageName());
		} else {
	    	pin = UtilidadesIntegracion.getDrawableId(context.getResources(),"pincho_bomba_alternativo_1",context.getPackageName());
		}	    	
		
		return pin;
		
	}	
		
	
	public boolean esGrupo() {
		return this.grupo;
	}
	
	
	public boolean esIgual(CajeroOficinaAbstract compareTo) {
        if (compareTo == null){ return false;}
        // Coordinates must match exactly as doubles, while entity and office codes ignore case:
        // two points at 40.4,-3.7 with entities "ABC" and "abc" and the same office count as
        // equal. getEntidad and getOficina are called on compareTo, so null values there throw a
        // NullPointerException.
        return  (this == compareTo) ? true :
        		(
        				(compareTo.getLongitud() == this.getLongitud()
        				&& compareTo.getLatitud() == this.getLatitud()
        				&& compareTo.getEntidad().equalsIgnoreCase(this.getEntidad())
        				&& compareTo.getOficina().equalsIgnoreCase(this.getOficina()))
        		);
	}
	
	
	public boolean esIgualMarker(CajeroOficinaAbstract compareTo) {
        if (compareTo == null){ return false;}
        // Only position counts, so two different entities at the same coordinates count as the
        // same marker; this suits matching a tapped marker back to its point.
        return  (this == compareTo) ? true :
					(compareTo.getLongitud() == this.getLongitud()
					&& compareTo.getLatitud() == this.getLatitud())
				;
	}
	
	
	public boolean esPrincipal() {
		return this.principal;
	}
	
		

	public String getCajero() {
		return cajero;
	}	
	

	public String getCpostal() {
		return cpostal;
	}
	
	
	public String getDescripcion() {
		return descripcion;
	}
	
	
	public String getDimo() {
		return dimo;
	}

	
	public String getDireccion() {
		return direccion;
	}
	
	
	public double getDistancia() {
		return distancia;
	}
	
	
	public String getEmail() {
		return email;
	}	
	
	
	public String getEntidad() {
		return entidad;
	}	
	
	
	public String getFax() {
		return fax;
	}
	

	public double getLatitud() {
		return latitud;
	}

	
	public String getLocalidad() {
		return localidad;
	}

	
	public double getLongitud() {
		return longitud;
	}

	
	public String getNombre() {
		return nombre;
	}

	
	public String getOficina() {
		return oficina;
	}

	
	public String getProvincia() {
		return provincia;
	}

	
	public String getStringPoint() {		
		// Joins latitude and longitude with a comma, e.g. 40.4 and -3.7 give "40.4,-3.7", using
		// Java's default double formatting.
		return String.valueOf(this.latitud) + "," + String.valueOf(this.longitud);
	}
	
	
	public String getTelefono() {
		return telefono;
	}

	
	public String getTelefono2() {
		return telefono2;
	}
	
	
	public String getTipoCajero() {
		return tipoCajero;
	}
	
	
	public String getTitle() {
		return title;
	}


	public String getSubtitle() {
        return subtitle;
    }
	
	
	public int getTipoOficina() {
		return tipoOficina;
	}
	
	
	public boolean getIsOficina() {
        return this.isOficina;        
	}

	
	public void setCajero(String cajero) {
		this.cajero = cajero;
	}
	

	public void setCpostal(String cpostal) {
		this.cpostal = cpostal;
	}
	
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	
	public void setDimo(String dimo) {
		this.dimo = dimo;
	}

	
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	
	
	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}
	
	
	public void setEmail(String email) {
		this.email = email;
	}	
	

	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}	
	
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	

	public void setGrupo(boolean esGrupo) {
		this.grupo = esGrupo;
	}


	public void setIsOficina(boolean isOficina) {
        this.isOficina = isOficina;        
	}


	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}


	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}


	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
	
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	} 

	
	public void setOficina(String oficina) {
		this.oficina = oficina;
	}
	

	public void setPrincipal(boolean esPrincipal) {
		this.principal = esPrincipal;
	}
	

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	
	public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}


	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}

	
	public void setTipoCajero(String tipoCajero) {
		this.tipoCajero = tipoCajero;
	}
	
	
	/**
	 * Los tipos de oficina mayores que 9 se consideran principales
	 */
	public void setTipoOficina(int tipoOficina) {
		// Types 10 and up make the point principal and 9 or less do not, e.g. 10 gives true and 9
		// gives false. Calling setPrincipal before this setter has its value overwritten.
		this.principal = (tipoOficina > 9);
		this.tipoOficina = tipoOficina;
	}
	
	
	public void setTitle(String title) {
        this.title = title;        
	}
	
}
