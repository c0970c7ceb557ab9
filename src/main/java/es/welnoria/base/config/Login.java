/*
 * Groups the login-screen settings from the "login" object of framework_config.json: encryption,
 * request parameters, user and PIN validation rules, images and display flags.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {
    @Expose
    @SerializedName("cifrado")
    public Cifrado encryption;

    @Expose
    @SerializedName("parametros_peticion")
    public ParametrosPeticion requestParameters;

    @Expose
    @SerializedName("validacion_user")
    public ValidacionUser userValidation;

	@Expose
	@SerializedName("validacion_pin")
	public ValidacionPin pinValidation;

	/**
	 * An absent boolean key leaves false, so these flags are off unless the file sets them.
	 */
	@Expose
	@SerializedName("activar_ticket")
	public boolean ticketEnabled;

    @Expose
    @SerializedName("logo")
    public String logo;

	@Expose
	@SerializedName("imagen_fondo")
    public String backgroundImage;

	@Expose
	@SerializedName("mostrar_has_olvidado_pin")
	public boolean showForgotPin;

	@Expose
	@SerializedName("mostrar_telefono")
	public boolean showPhone;

}
