package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the BE to the disconnection of the session.
 */
public class DesconexionResponse {
    @Expose
    private String result;

    public String getResult() {
        return result;
    }
}
