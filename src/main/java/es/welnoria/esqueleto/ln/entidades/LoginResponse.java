package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import es.welnoria.base.ln.entidades.SpecificMasters;

/**
 * LoginResponse class.
 */
public class LoginResponse {

    @Expose
    private String result;

    /**
     * The JSON key is codigo_error. Renaming the Java field keeps the wire name, but editing the
     * annotation changes it.
     */
    @Expose
    @SerializedName("codigo_error")
    private String codigoError;

    @Expose
    @SerializedName("texto_error")
    private String textoError;

    /**
     * This holds the nested master data. Gson leaves it null when the key is absent from the
     * response.
     */
    @Expose
    @SerializedName("maestros")
    private SpecificMasters maestros;

    /**
     * @return The result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return The codigoError
     */
    public String getCodigoError() {
        return codigoError;
    }

    /**
     * @param codigoError The codigo_error
     */
    public void setCodigoError(String codigoError) {
        this.codigoError = codigoError;
    }

    /**
     * @return The textoError
     */
    public String getTextoError() {
        return textoError;
    }

    /**
     * @param textoError The texto_error
     */
    public void setTextoError(String textoError) {
        this.textoError = textoError;
    }

    /**
     * @return The maestros
     */
    public SpecificMasters getMaestros() {
        return maestros;
    }

    /**
     * @param maestros The maestros
     */
    public void setMaestros(SpecificMasters maestros) {
        this.maestros = maestros;
    }

}
