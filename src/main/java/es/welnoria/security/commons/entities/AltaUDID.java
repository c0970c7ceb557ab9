/*
 * Plain holder of five strings that Gson maps to the JSON keys named in @SerializedName. There is
 * no validation, so any field never set is null and is left out of Gson output by default.
 */
package es.welnoria.security.commons.entities;

import com.google.gson.annotations.SerializedName;

public class AltaUDID {

	@SerializedName("marca")
	private String marca;

	@SerializedName("modelo")
	private String modelo;

	/**
	 * The key is all lower case, "publickey", unlike "tipoDispositivo"; the other side must use
	 * exactly these spellings.
	 */
	@SerializedName("publickey")
	private String publickey;

	@SerializedName("tipoDispositivo")
	private String tipoDispositivo;

	/**
	 * The annotation fixes the key as upper-case "UDID" whatever naming policy the Gson instance
	 * uses.
	 */
	@SerializedName("UDID")
	private String UDID;

	public String getMarca() {
		return marca;
	}

	public String getModelo() {
		return modelo;
	}

	public String getPublickey() {
		return publickey;
	}

	public String getTipoDispositivo() {
		return tipoDispositivo;
	}

	public String getUDID() {
		return UDID;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public void setPublickey(String publickey) {
		this.publickey = publickey;
	}

	public void setTipoDispositivo(String tipoDispositivo) {
		this.tipoDispositivo = tipoDispositivo;
	}

	public void setUDID(String UDID) {
		this.UDID = UDID;
	}
}
