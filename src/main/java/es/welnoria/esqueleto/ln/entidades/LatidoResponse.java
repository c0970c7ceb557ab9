package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the BE to the session heartbeat: "OK" while the session lives.
 */
public class LatidoResponse {
    @Expose
    private String result;

    public String getResult() {
        return result;
    }
}
