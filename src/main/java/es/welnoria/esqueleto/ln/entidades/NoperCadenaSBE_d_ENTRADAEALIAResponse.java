package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the BE to the entry into the web app's global position.
 */
public class NoperCadenaSBE_d_ENTRADAEALIAResponse {
    @Expose
    private String result;

    @Expose
    @SerializedName("texto_error")
    private String textoError;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return textoError;
    }
}
