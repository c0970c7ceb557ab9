/*
 * Holds one block of remote settings received as JSON: two boolean flags, two long timeouts, a run
 * of URLs, splash image and text pairs under the manana, tarde and noche keys, contact numbers,
 * font and map version strings, a language string, a timestamp and a nested menu. Gson fills each
 * field from the key named in its @SerializedName, and several fields also accept alternate
 * spellings of that key. Because the class extends RealmObject, the same instance can also be
 * stored locally through Realm. Every member after the fields is a plain getter or setter with no
 * logic, so any checking of the values is left to the callers.
 */
package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Extending RealmObject makes each of these fields a persisted value, since none is marked to be
 * ignored. Gson can build instances through the no-argument constructor below, so any field whose
 * key is missing from the JSON keeps its Java default of false, 0 or null.
 */
public class Masters extends RealmObject{

    /**
     * Gson reads this flag from either forzar_actualizacion or the same key followed by a space,
     * so a payload whose key carries that extra space still lands here. When writing JSON, only
     * the first name is used. If both keys appear in one payload, the value read last wins.
     */
    @Expose
    @SerializedName(value = "forzar_actualizacion", alternate = "forzar_actualizacion ")
    private boolean forzarActualizacion;
    /**
     * If app_obsoleta is absent, this field stays false.
     */
    @Expose
    @SerializedName("app_obsoleta")
    private boolean appObsoleta;
    /**
     * The timeouts are raw longs, and nothing in this class gives them a unit. A missing key
     * leaves 0, which the getter returns unchanged.
     */
    @Expose
    @SerializedName("timeout_sesion_be")
    private long timeoutSesionBE;
    @Expose
    @SerializedName("timeout_cysavia_init")
    private long timeoutCysaviaInit;
    @Expose
    @SerializedName("url_get_mc_init_data")
    private String urlGetMcInitData;
    @Expose
    @SerializedName("url_main_cysavia")
    private String urlMainCysavia;
    @Expose
    @SerializedName("url_img_splash_manana")
    private String urlImgSplashManana;
    @Expose
    @SerializedName("txt_splash_manana")
    private String txtSplashManana;
    @Expose
    @SerializedName("url_img_splash_tarde")
    private String urlImgSplashTarde;
    @Expose
    @SerializedName("txt_splash_tarde")
    private String txtSplashTarde;
    @Expose
    @SerializedName("url_img_splash_noche")
    private String urlImgSplashNoche;
    @Expose
    @SerializedName("txt_splash_noche")
    private String txtSplashNoche;
    @Expose
    @SerializedName("url_ttf")
    private String urlTtf;
    @Expose
    @SerializedName("version_ttf")
    private String versionTtf;
    @Expose
    @SerializedName("version_mapas")
    private String versionMapas;
    @Expose
    @SerializedName("txt_msg_personalizado")
    private String txtMsgPersonalizado;
    @Expose
    @SerializedName("url_recuperacion_pin")
    private String urlRecuperacionPin;
    /**
     * This field has the same trailing-space alternate as forzar_actualizacion: both
     * url_borrado_sesion and url_borrado_sesion followed by a space map here.
     */
    @Expose
    @SerializedName(value = "url_borrado_sesion", alternate = "url_borrado_sesion ")
    private String urlBorradoSesion;
    @Expose
    @SerializedName("url_recuperacion_usuario")
    private String urlRecuperacionUsuario;
    /**
     * Accepts the key spelled with or without the accented vowel in telefono. The BT number below
     * uses the same pair, and serialization writes the unaccented form.
     */
    @Expose
    @SerializedName(value = "telefono_contacto_cn", alternate = "tel\u00e9fono_contacto_cn")
    private String telefonoContactoCN;
    @Expose
    @SerializedName(value = "telefono_contacto_bt", alternate = "tel\u00e9fono_contacto_bt")
    private String telefonoContactoBT;
    /**
     * Four spellings map here: with or without the accent, and with either whastapp or whatsapp.
     * Output JSON is written under telefono_whastapp, not under the field name.
     */
    @Expose
    @SerializedName(value = "telefono_whastapp", alternate = {"tel\u00e9fono_whastapp", "tel\u00e9fono_whatsapp", "telefono_whatsapp"})
    private String telefonoWhatsapp;
    @Expose
    @SerializedName("boton_demo")
    private String botonDemo;
    /**
     * Another trailing-space alternate, so url_boton_demo is read whichever way the key is sent.
     */
    @Expose
    @SerializedName(value = "url_boton_demo", alternate = "url_boton_demo ")
    private String urlBotonDemo;
    @Expose
    @SerializedName("url_oficinas_correos")
    private String urlOficinasCorreos;
    @Expose
    @SerializedName("url_cajeros")
    private String urlCajeros;
    @Expose
    @SerializedName("url_store")
    private String urlStore;
    @Expose
    @SerializedName("url_googlemas")
    private String urlGoogleMas;
    @Expose
    @SerializedName("url_publicidad")
    private String urlPublicidad;
    @Expose
    @SerializedName("url_callback")
    private String urlCallback;
    @Expose
    @SerializedName("url_fb")
    private String urlFB;
    @Expose
    @SerializedName("url_twitter")
    private String urlTwitter;
    @Expose
    @SerializedName("url_broker")
    private String urlBroker;
    @Expose
    @SerializedName("url_errorLog")
    private String urlErrorLog;
    @Expose
    @SerializedName("url_redireccion_publicidad")
    private String urlRedireccionPublicidad;
    @Expose
    @SerializedName("url_notificaciones_offline")
    private String urlNotificacionesOffline;
    @Expose
    @SerializedName("url_escribenos_offline")
    private String urlEscribenosOffline;
    /**
     * The JSON key dominio_cookies_be maps to a field spelled dominoCookiesBE. The getter and
     * setter carry that same spelling, so a rename has to change all three together.
     */
    @Expose
    @SerializedName("dominio_cookies_be")
    private String dominoCookiesBE;
    @Expose
    @SerializedName("url_base_be")
    private String urlBaseBE;
    @Expose
    private long timestamp;
    /**
     * Also keyed by its own name, idioma. It is a plain string, and nothing here checks its
     * format.
     */
    @Expose
    private String idioma;
    /**
     * The JSON object under the menu key is read into a MenuGeneric. If that key is missing, the
     * field stays null.
     */
    @Expose
    @SerializedName("menu")
    private MenuGeneric menuGeneric;

    /**
     * Realm requires a public no-argument constructor on model classes. No field gets a starting
     * value here, so each one begins at its Java default until Gson or a setter fills it.
     */
    public Masters(){
        super();
    }

    /**
     * None of these accessors copies, validates or supplies a default for a value. A null URL or a
     * zero timeout from the payload reaches the caller exactly as it was stored.
     */
    public boolean isForzarActualizacion() {
        return forzarActualizacion;
    }

    public boolean isAppObsoleta() {
        return appObsoleta;
    }

    public long getTimeoutSesionBE() {
        return timeoutSesionBE;
    }

    public long getTimeoutCysaviaInit() {
        return timeoutCysaviaInit;
    }

    public String getUrlGetMcInitData() {
        return urlGetMcInitData;
    }

    public String getUrlMainCysavia() {
        return urlMainCysavia;
    }

    public String getUrlImgSplashManana() {
        return urlImgSplashManana;
    }

    public String getTxtSplashManana() {
        return txtSplashManana;
    }

    public String getUrlImgSplashTarde() {
        return urlImgSplashTarde;
    }

    public String getTxtSplashTarde() {
        return txtSplashTarde;
    }

    public String getUrlImgSplashNoche() {
        return urlImgSplashNoche;
    }

    public String getTxtSplashNoche() {
        return txtSplashNoche;
    }

    public String getUrlTtf() {
        return urlTtf;
    }

    public String getVersionTtf() {
        return versionTtf;
    }

    public String getVersionMapas() {
        return versionMapas;
    }

    public String getTxtMsgPersonalizado() {
        return txtMsgPersonalizado;
    }

    public String getUrlRecuperacionPin() {
        return urlRecuperacionPin;
    }

    public String getUrlBorradoSesion() {
        return urlBorradoSesion;
    }

    public String getUrlRecuperacionUsuario() {
        return urlRecuperacionUsuario;
    }

    public String getTelefonoContactoCN() {
        return telefonoContactoCN;
    }

    public String getTelefonoContactoBT() {
        return telefonoContactoBT;
    }

    public String getTelefonoWhatsapp() {
        return telefonoWhatsapp;
    }

    public String getBotonDemo() {
        return botonDemo;
    }

    public String getUrlBotonDemo() {
        return urlBotonDemo;
    }

    public String getUrlOficinasCorreos() {
        return urlOficinasCorreos;
    }

    public String getUrlCajeros() {
        return urlCajeros;
    }

    public String getUrlStore() {
        return urlStore;
    }

    public String getUrlGoogleMas() {
        return urlGoogleMas;
    }

    public String getUrlPublicidad() {
        return urlPublicidad;
    }

    public String getUrlCallback() {
        return urlCallback;
    }

    public String getUrlFB() {
        return urlFB;
    }

    public String getUrlTwitter() {
        return urlTwitter;
    }

    public String getUrlBroker() {
        return urlBroker;
    }

    public String getUrlErrorLog() {
        return urlErrorLog;
    }

    public String getUrlRedireccionPublicidad() {
        return urlRedireccionPublicidad;
    }

    public String getUrlNotificacionesOffline() {
        return urlNotificacionesOffline;
    }

    public String getUrlEscribenosOffline() {
        return urlEscribenosOffline;
    }

    /**
     * Returned as stored: nothing in this class sets or refreshes timestamp when other fields
     * change.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getIdioma() {
        return idioma;
    }

    public String getDominoCookiesBE() {
        return dominoCookiesBE;
    }

    public String getUrlBaseBE() {
        return urlBaseBE;
    }

    /**
     * Can return null when the payload had no menu key or when setMenuGeneric was given null.
     */
    public MenuGeneric getMenuGeneric() {
        return menuGeneric;
    }

    /**
     * Each setter writes straight to its field. On an instance managed by Realm, writes go through
     * Realm and need an open write transaction, or Realm throws. An unmanaged instance accepts
     * them at any time.
     */
    public void setForzarActualizacion(boolean forzarActualizacion) {
        this.forzarActualizacion = forzarActualizacion;
    }

    public void setAppObsoleta(boolean appObsoleta) {
        this.appObsoleta = appObsoleta;
    }

    public void setTimeoutSesionBE(long timeoutSesionBE) {
        this.timeoutSesionBE = timeoutSesionBE;
    }

    public void setTimeoutCysaviaInit(long timeoutCysaviaInit) {
        this.timeoutCysaviaInit = timeoutCysaviaInit;
    }

    public void setUrlGetMcInitData(String urlGetMcInitData) {
        this.urlGetMcInitData = urlGetMcInitData;
    }

    public void setUrlMainCysavia(String urlMainCysavia) {
        this.urlMainCysavia = urlMainCysavia;
    }

    public void setUrlImgSplashManana(String urlImgSplashManana) {
        this.urlImgSplashManana = urlImgSplashManana;
    }

    public void setTxtSplashManana(String txtSplashManana) {
        this.txtSplashManana = txtSplashManana;
    }

    public void setUrlImgSplashTarde(String urlImgSplashTarde) {
        this.urlImgSplashTarde = urlImgSplashTarde;
    }

    public void setTxtSplashTarde(String txtSplashTarde) {
        this.txtSplashTarde = txtSplashTarde;
    }

    public void setUrlImgSplashNoche(String urlImgSplashNoche) {
        this.urlImgSplashNoche = urlImgSplashNoche;
    }

    public void setTxtSplashNoche(String txtSplashNoche) {
        this.txtSplashNoche = txtSplashNoche;
    }

    public void setUrlTtf(String urlTtf) {
        this.urlTtf = urlTtf;
    }

    public void setVersionTtf(String versionTtf) {
        this.versionTtf = versionTtf;
    }

    public void setVersionMapas(String versionMapas) {
        this.versionMapas = versionMapas;
    }

    public void setTxtMsgPersonalizado(String txtMsgPersonalizado) {
        this.txtMsgPersonalizado = txtMsgPersonalizado;
    }

    public void setUrlRecuperacionPin(String urlRecuperacionPin) {
        this.urlRecuperacionPin = urlRecuperacionPin;
    }

    public void setUrlBorradoSesion(String urlBorradoSesion) {
        this.urlBorradoSesion = urlBorradoSesion;
    }

    public void setUrlRecuperacionUsuario(String urlRecuperacionUsuario) {
        this.urlRecuperacionUsuario = urlRecuperacionUsuario;
    }

    public void setTelefonoContactoCN(String telefonoContactoCN) {
        this.telefonoContactoCN = telefonoContactoCN;
    }

    public void setTelefonoContactoBT(String telefonoContactoBT) {
        this.telefonoContactoBT = telefonoContactoBT;
    }

    public void setTelefonoWhatsapp(String telefonoWhatsapp) {
        this.telefonoWhatsapp = telefonoWhatsapp;
    }

    public void setBotonDemo(String botonDemo) {
        this.botonDemo = botonDemo;
    }

    public void setUrlBotonDemo(String urlBotonDemo) {
        this.urlBotonDemo = urlBotonDemo;
    }

    public void setUrlOficinasCorreos(String urlOficinasCorreos) {
        this.urlOficinasCorreos = urlOficinasCorreos;
    }

    public void setUrlCajeros(String urlCajeros) {
        this.urlCajeros = urlCajeros;
    }

    public void setUrlStore(String urlStore) {
        this.urlStore = urlStore;
    }

    public void setUrlGoogleMas(String urlGoogleMas) {
        this.urlGoogleMas = urlGoogleMas;
    }

    public void setUrlPublicidad(String urlPublicidad) {
        this.urlPublicidad = urlPublicidad;
    }

    public void setUrlCallback(String urlCallback) {
        this.urlCallback = urlCallback;
    }

    public void setUrlFB(String urlFB) {
        this.urlFB = urlFB;
    }

    public void setUrlTwitter(String urlTwitter) {
        this.urlTwitter = urlTwitter;
    }

    public void setUrlBroker(String urlBroker) {
        this.urlBroker = urlBroker;
    }

    public void setUrlErrorLog(String urlErrorLog) {
        this.urlErrorLog = urlErrorLog;
    }

    public void setUrlRedireccionPublicidad(String urlRedireccionPublicidad) {
        this.urlRedireccionPublicidad = urlRedireccionPublicidad;
    }

    public void setUrlNotificacionesOffline(String urlNotificacionesOffline) {
        this.urlNotificacionesOffline = urlNotificacionesOffline;
    }

    public void setUrlEscribenosOffline(String urlEscribenosOffline) {
        this.urlEscribenosOffline = urlEscribenosOffline;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public void setDominoCookiesBE(String dominoCookiesBE) {
        this.dominoCookiesBE = dominoCookiesBE;
    }

    public void setUrlBaseBE(String urlBaseBE) {
        this.urlBaseBE = urlBaseBE;
    }

    /**
     * Only the reference held by this record is swapped; this call does not delete the previous
     * MenuGeneric.
     */
    public void setMenuGeneric(MenuGeneric menuGeneric) {
        this.menuGeneric = menuGeneric;
    }
}
