/*
 * Realm-stored item of text, colour and visibility, read by Gson from JSON keys equal to the field
 * names.
 */
package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

/**
 * ENtidad que contiene los valores de cada color de menú desplegable
 */

public class DesplegablesItem extends RealmObject {

	@Expose
	private String letra;
	@Expose
	private String color;
	/**
	 * Boxed, so it stays null when the JSON leaves it out.
	 */
	@Expose
	private Boolean visible;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLetra() {
		return letra;
	}

	public void setLetra(String letra) {
		this.letra = letra;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

}
