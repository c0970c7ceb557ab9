/*
 * Top-level shape of framework_config.json, which ModulesConfigManager reads and returns from
 * getSkeletonConfig; nested objects map to Carrusel, PreLogin, Login and Mapas.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigEsqueleto {
	@Expose
	@SerializedName("mostrar_no_soy")
	public boolean showNoSoy;

    @Expose
    @SerializedName("carrusel")
    public Carrusel carousel;

    @Expose
    @SerializedName("prelogin")
    public PreLogin preLogin;

    @Expose
    @SerializedName("login")
    public Login login;

	@Expose
	@SerializedName("activar_control_sesion")
	public boolean sessionControlEnabled;

	/**
	 * A missing key leaves 0; no unit is fixed here.
	 */
	@Expose
	@SerializedName("timeout_okhttp")
	public int okHttpTimeout;

    @Expose
    @SerializedName("mapas")
    private Mapas maps;

    /**
     * Logo of the login screen in MasterPass mode; the same shape as the pre-login screen's.
     */
    @Expose
    @SerializedName("masterpass")
    public PreLogin masterPass;

    /**
     * Prints only the maps field, giving "null" when "mapas" is absent, since Mapas adds no
     * toString of its own.
     */
    @Override
    public String toString() {
        return maps+"";
    }
}
