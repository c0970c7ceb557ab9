/*
 * Logo and background image names for a screen; ConfigEsqueleto uses this shape for both the
 * pre-login and the MasterPass screens.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreLogin {
    @Expose
    @SerializedName("logo")
    public String logo;

    @Expose
    @SerializedName("imagen_fondo")
    public String backgroundImage;
}
