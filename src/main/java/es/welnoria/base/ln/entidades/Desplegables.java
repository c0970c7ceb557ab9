/*
 * Realm-stored configuration holding two DesplegablesItem entries, which Gson maps from the JSON
 * keys "abrir" and "cerrar".
 */
package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Clase de configuración de los desplegables de la pantalla maestro
 */
public class Desplegables extends RealmObject {

	@Expose
	@SerializedName("abrir")
	private DesplegablesItem abrir;
	@Expose
	@SerializedName("cerrar")
	private DesplegablesItem cerrar;

	public Desplegables() {
		// Gson builds the object through this no-arg constructor, so starting with empty items
		// keeps the getters non-null when the JSON omits a key.
		this.abrir = new DesplegablesItem();
		this.cerrar = new DesplegablesItem();
	}

	public DesplegablesItem getAbrir() {
		return abrir;
	}

	public void setAbrir(DesplegablesItem abrir) {
		this.abrir = abrir;
	}

	public DesplegablesItem getCerrar() {
		return cerrar;
	}

	public void setCerrar(DesplegablesItem cerrar) {
		this.cerrar = cerrar;
	}

}
