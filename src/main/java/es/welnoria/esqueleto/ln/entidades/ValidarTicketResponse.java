package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the BE to the login by the stored ticket: "OK" when the ticket is valid.
 */
public class ValidarTicketResponse {
    @Expose
    private String result;

    public String getResult() {
        return result;
    }
}
