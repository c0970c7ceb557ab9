package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the BE page reports when its 0111C operation ends in error (oper0111CErrorFinished).
 */
public class Oper0111CResponse {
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
