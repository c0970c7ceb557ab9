/*
 * Gson-mapped pair of a signed challenge and an action, read and written under the JSON keys
 * retoFirmado and accion.
 */
package es.welnoria.security.commons.entities;

import com.google.gson.annotations.SerializedName;

public class VerifyChallenge {
    @SerializedName("retoFirmado")
    private String retoFirmado;

    @SerializedName("accion")
    private String accion;

    public String getAccion() {
        return accion;
    }

    public String getRetoFirmado() {
        return retoFirmado;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public void setRetoFirmado(String retoFirmado) {
        this.retoFirmado = retoFirmado;
    }
}
