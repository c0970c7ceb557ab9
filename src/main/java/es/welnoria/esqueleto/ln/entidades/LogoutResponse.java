package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * LogoutResponse class.
 */
public class LogoutResponse {

    @Expose
    private String result;

    /**
     * This maps texto_error. Like result, it stays null when the server omits the key, so callers
     * must handle null.
     */
    @Expose
    @SerializedName("texto_error")
    private String textoError;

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

}
