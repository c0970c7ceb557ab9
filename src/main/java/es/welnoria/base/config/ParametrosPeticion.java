/*
 * Login request parameter strings from "parametros_peticion": a path, a box, and operation codes
 * for PIN, PIN with ticket, and fingerprint.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParametrosPeticion {
    @Expose
    @SerializedName("camino")
    public String path;

    @Expose
    @SerializedName("caja")
    public String box;

    @Expose
    @SerializedName("operacion_pin")
    public String pinOperation;

	@Expose
	@SerializedName("operacion_pin_con_ticket")
	public String pinWithTicketOperation;

	@Expose
	@SerializedName("operacion_huella")
	public String fingerprintOperation;

}
