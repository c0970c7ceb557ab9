/*
 * Gson-mapped data holder for a payment notification: ten string fields, each with a getter and a
 * setter, and no logic of its own. Only the @Expose annotations and the @SerializedName keys
 * decide which JSON keys fill which fields, and no method checks or converts any value.
 */
package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * MasterPassNotification class.
 */
public class MasterPassNotification {

    /**
     * The JSON key "cc" fills comercio, while the longer key "comercio" fills comercioCifr further
     * down, so editing either annotation changes which field a payload value lands in.
     */
    @Expose
    @SerializedName("cc")
    private String comercio;

    /**
     * Same pattern as comercio: "ic" feeds importe and "importe" feeds importeCifr, so the short
     * and long keys must stay distinct.
     */
    @Expose
    @SerializedName("ic")
    private String importe;

    /**
     * "dc" feeds moneda, and the key "moneda" belongs to monedaCifr.
     */
    @Expose
    @SerializedName("dc")
    private String moneda;

    /**
     * The field name and the JSON key differ here, because the payload key is "llamada".
     */
    @Expose
    @SerializedName("llamada")
    private String llamadaCifr;

    @Expose
    @SerializedName("restoCifr")
    private String restoCifr;

    @Expose
    @SerializedName("comercio")
    private String comercioCifr;

    @Expose
    @SerializedName("importe")
    private String importeCifr;

    @Expose
    @SerializedName("moneda")
    private String monedaCifr;

    /**
     * Its accessors keep the lower-case o, as getoAuthTokenCifr and setoAuthTokenCifr.
     */
    @Expose
    @SerializedName("oauthtoken")
    private String oAuthTokenCifr;

    @Expose
    @SerializedName("fechaalta")
    private String fechaAltaCifr;


    /**
     * @return The comercio
     */
    public String getComercio() {
        return comercio;
    }

    /**
     * @param comercio The comercio
     */
    public void setComercio(String comercio) {
        this.comercio = comercio;
    }


    public void setComercioCifr(String comercioCifr) {
        this.comercioCifr = comercioCifr;
    }

    /**
     * @return The importe
     */
    public String getImporte() {
        return importe;
    }

    /**
     * @param importe The importe
     */
    public void setImporte(String importe) {
        this.importe = importe;
    }

    /**
     * @return The moneda
     */
    public String getMoneda() {
        return moneda;
    }

    /**
     * @param moneda The moneda
     */
    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }


    public String getComercioCifr() {
        return comercioCifr;
    }

    public String getLlamadaCifr() {
        return llamadaCifr;
    }

    public void setLlamadaCifr(String llamadaCifr) {
        this.llamadaCifr = llamadaCifr;
    }

    public String getRestoCifr() {
        return restoCifr;
    }

    public void setRestoCifr(String restoCifr) {
        this.restoCifr = restoCifr;
    }

    public String getImporteCifr() {
        return importeCifr;
    }

    public void setImporteCifr(String importeCifr) {
        this.importeCifr = importeCifr;
    }

    public String getMonedaCifr() {
        return monedaCifr;
    }

    public void setMonedaCifr(String monedaCifr) {
        this.monedaCifr = monedaCifr;
    }

    public String getoAuthTokenCifr() {
        return oAuthTokenCifr;
    }

    public void setoAuthTokenCifr(String oAuthTokenCifr) {
        this.oAuthTokenCifr = oAuthTokenCifr;
    }

    public String getFechaAltaCifr() {
        return fechaAltaCifr;
    }

    public void setFechaAltaCifr(String fechaAltaCifr) {
        this.fechaAltaCifr = fechaAltaCifr;
    }


}
