/*
 * Holds one record of settings and session data that arrives as JSON and is stored through Realm.
 * Gson fills the fields using the serialized names in the annotations, and Realm persists the
 * class as a RealmObject. Each public getter and setter calls the matching realmGet$ or realmSet$
 * method instead of touching the field. On an unmanaged instance those methods simply read or
 * write the field; on a managed one Realm's generated proxy subclass supplies them, so callers
 * should always go through the getters and setters rather than the fields.
 */
package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.es_welnoria_base_ln_entidades_SpecificMastersRealmProxyInterface;

/**
 * Implementing the proxy interface directly ties the class to the realmGet$/realmSet$ pairs
 * defined below, one pair for each field.
 */
public class SpecificMasters extends RealmObject implements es_welnoria_base_ln_entidades_SpecificMastersRealmProxyInterface {
    /**
     * SerializedName gives the JSON key for each field, and that key can differ from the Java
     * name. For example, urlcorrespondencia feeds urlCorrespondencia and url_desconexion feeds
     * urlDesconexion. Expose only matters when Gson is built to exclude fields that lack it.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("clienceca")
    @Expose
    private String clienceca;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    /**
     * This field has no SerializedName, so Gson matches it by its own name, nombreSolo, unless a
     * field naming policy is configured.
     */
    @Expose
    private String nombreSolo;
    @SerializedName("nif")
    @Expose
    private String nif;
    @SerializedName("ttf")
    @Expose
    private String ttf;
    @SerializedName("llamada")
    @Expose
    private String llamada;
    @SerializedName("urlEscribenos")
    @Expose
    private String urlEscribenos;
    @SerializedName("sesion")
    @Expose
    private String sesion;
    @SerializedName("idioma")
    @Expose
    private String idioma;
    @SerializedName("urlcorrespondencia")
    @Expose
    private String urlCorrespondencia;
    @SerializedName("urlposicionglobal")
    @Expose
    private String urlPosicionGlobal;
    @SerializedName("urldocumentos")
    @Expose
    private String urlDocumentos;
    @SerializedName("url_desconexion")
    @Expose
    private String urlDesconexion;
    /**
     * This is the only field that is not a String; it holds a nested Menu object rather than a
     * plain value.
     */
    @SerializedName("menu")
    @Expose
    private Menu menu;
    @SerializedName("cliencaja")
    @Expose
    private String clienCaja;
    @SerializedName("ticket")
    @Expose
    private String ticket;
    @SerializedName("url_latido")
    @Expose
    private String urlLatido;
    @SerializedName("url_latido_sesion")
    @Expose
    private String urlLatidoSesion;
    /**
     * Dates and flags such as this one and webviewActivo are kept as raw strings, and this class
     * neither parses nor validates them.
     */
    @SerializedName("fechaultconex")
    @Expose
    private String fechaUltConex;
    @SerializedName("webviewActivo")
    @Expose
    private String webviewActivo;

    /**
     * Realm and Gson both need a no-argument constructor to create an instance before filling its
     * fields.
     */
    public SpecificMasters() {
    }

    /**
     * The public accessors add no logic of their own. On an unmanaged instance, a value set
     * through a setter comes back unchanged from the matching getter.
     */
    public String getUrlDesconexion() {
        return realmGet$urlDesconexion();
    }

    public void setUrlDesconexion(String urlDesconexion) {
        realmSet$urlDesconexion(urlDesconexion);
    }

    public String getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(String timestamp) {
        realmSet$timestamp(timestamp);
    }

    public String getClienceca() {
        return realmGet$clienceca();

    }

    public void setClienceca(String clienceca) {
        realmSet$clienceca(clienceca);
    }

    public String getNombre() {
        return realmGet$nombre();
    }

    public void setNombre(String nombre) {
        realmSet$nombre(nombre);
    }

    public String getNombreSolo() {
        return realmGet$nombreSolo();
    }

    public void setNombreSolo(String nombreSolo) {
        realmSet$nombreSolo(nombreSolo);
    }

    public String getNif() {
        return realmGet$nif();
    }

    public void setNif(String nif) {
        realmSet$nif(nif);
    }

    public String getTtf() {
        return realmGet$ttf();
    }

    public void setTtf(String ttf) {
        realmSet$ttf(ttf);
    }

    public String getLlamada() {
        return realmGet$llamada();
    }

    public void setLlamada(String llamada) {
        realmSet$llamada(llamada);
    }

    public String getUrlEscribenos() {
        return realmGet$urlEscribenos();
    }

    public void setUrlEscribenos(String urlEscribenos) {
        realmSet$urlEscribenos(urlEscribenos);
    }

    public String getSesion() {
        return realmGet$sesion();
    }

    public void setSesion(String sesion) {
        realmSet$sesion(sesion);
    }

    public String getIdioma() {
        return realmGet$idioma();
    }

    public void setIdioma(String idioma) {
        realmSet$idioma(idioma);
    }

    public String getUrlCorrespondencia() {
        return realmGet$urlCorrespondencia();
    }

    public void setUrlCorrespondencia(String urlCorrespondencia) {
        realmSet$urlCorrespondencia(urlCorrespondencia);
    }

    public String getUrlPosicionGlobal() {
        return realmGet$urlPosicionGlobal();
    }

    public void setUrlPosicionGlobal(String urlPosicionGlobal) {
        realmSet$urlPosicionGlobal(urlPosicionGlobal);
    }

    public String getUrlDocumentos() {
        return realmGet$urlDocumentos();
    }

    public void setUrlDocumentos(String urlDocumentos) {
        realmSet$urlDocumentos(urlDocumentos);
    }

    /**
     * Returns whatever realmGet$menu yields, which is null when the JSON carried no menu key.
     */
    public Menu getMenu() {
        return realmGet$menu();
    }

    public void setMenu(Menu menu) {
        realmSet$menu(menu);
    }

    public String getClienCaja() {
        return realmGet$clienCaja();
    }

    public void setClienCaja(String clienCaja) {
        realmSet$clienCaja(clienCaja);
    }

    /**
     * These single-line accessors follow the same delegation as the multi-line ones above.
     */
    public String getTicket() { return realmGet$ticket(); }

    public void setTicket(String ticket) { realmSet$ticket(ticket); }

    public String getUrlLatido() {
        return realmGet$urlLatido();
    }

    public void setUrlLatido(String urlLatido) { realmSet$urlLatido(urlLatido); }

    public String getUrlLatidoSesion() {
        return realmGet$urlLatidoSesion();
    }

    public void setUrlLatidoSesion(String urlLatidoSesion) { realmSet$urlLatidoSesion(urlLatidoSesion); }

    public String getFechaUltConex() {
        return realmGet$fechaUltConex();
    }

    public void setFechaUltConex(String fechaUltConex) { realmSet$fechaUltConex(fechaUltConex); }

    public String getWebviewActivo() {
        return realmGet$webviewActivo();
    }

    public void setWebviewActivo(String webviewActivo) { realmSet$webviewActivo(webviewActivo); }

    /**
     * Each realmGet$ returns its backing field and each realmSet$ assigns it, with no null checks
     * or copying. A key missing from the JSON therefore stays null here.
     */
    @Override
    public String realmGet$urlDesconexion() {
        return urlDesconexion;
    }

    public void realmSet$urlDesconexion(String urlDesconexion) {
        this.urlDesconexion = urlDesconexion;
    }

    @Override
    public String realmGet$timestamp() {
        return timestamp;
    }

    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String realmGet$clienceca() {
        return clienceca;
    }

    public void realmSet$clienceca(String clienceca) {
        this.clienceca = clienceca;
    }

    @Override
    public String realmGet$nombre() {
        return nombre;
    }

    public void realmSet$nombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String realmGet$nombreSolo() {
        return nombreSolo;
    }

    public void realmSet$nombreSolo(String nombreSolo) {
        this.nombreSolo = nombreSolo;
    }

    @Override
    public String realmGet$nif() {
        return nif;
    }

    public void realmSet$nif(String nif) {
        this.nif = nif;
    }

    @Override
    public String realmGet$ttf() {
        return ttf;
    }

    public void realmSet$ttf(String ttf) {
        this.ttf = ttf;
    }

    @Override
    public String realmGet$llamada() {
        return llamada;
    }

    public void realmSet$llamada(String llamada) {
        this.llamada = llamada;
    }

    @Override
    public String realmGet$urlEscribenos() {
        return urlEscribenos;
    }

    public void realmSet$urlEscribenos(String urlEscribenos) {
        this.urlEscribenos = urlEscribenos;
    }

    @Override
    public String realmGet$sesion() {
        return sesion;
    }

    public void realmSet$sesion(String sesion) {
        this.sesion = sesion;
    }

    @Override
    public String realmGet$idioma() {
        return idioma;
    }

    public void realmSet$idioma(String idioma) {
        this.idioma = idioma;
    }

    @Override
    public String realmGet$urlCorrespondencia() {
        return urlCorrespondencia;
    }

    public void realmSet$urlCorrespondencia(String urlCorrespondencia) {
        this.urlCorrespondencia = urlCorrespondencia;
    }

    @Override
    public String realmGet$urlPosicionGlobal() {
        return urlPosicionGlobal;
    }

    public void realmSet$urlPosicionGlobal(String urlPosicionGlobal) {
        this.urlPosicionGlobal = urlPosicionGlobal;
    }

    @Override
    public String realmGet$urlDocumentos() {
        return urlDocumentos;
    }

    public void realmSet$urlDocumentos(String urlDocumentos) {
        this.urlDocumentos = urlDocumentos;
    }

    /**
     * On an unmanaged instance this returns the same Menu reference that was stored, so changes a
     * caller makes to that object are visible through this record.
     */
    @Override
    public Menu realmGet$menu() {
        return menu;
    }

    public void realmSet$menu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public String realmGet$clienCaja() {
        return clienCaja;
    }

    public void realmSet$clienCaja(String clienCaja) {
        this.clienCaja = clienCaja;
    }

    @Override
    public String realmGet$ticket() {
        return ticket;
    }

    public void realmSet$ticket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String realmGet$urlLatido() {
        return urlLatido;
    }

    public void realmSet$urlLatido(String urlLatido) {
        this.urlLatido = urlLatido;
    }

    @Override
    public String realmGet$urlLatidoSesion() {
        return urlLatidoSesion;
    }

    public void realmSet$urlLatidoSesion(String urlLatidoSesion) {
        this.urlLatidoSesion = urlLatidoSesion;
    }

    @Override
    public String realmGet$fechaUltConex() {
        return fechaUltConex;
    }

    public void realmSet$fechaUltConex(String fechaUltConex) {
        this.fechaUltConex = fechaUltConex;
    }

    /**
     * Last accessor pair. A new field follows the same pattern: a private field, a
     * realmGet$/realmSet$ pair, and a public getter and setter that delegate to them.
     */
    @Override
    public String realmGet$webviewActivo() {
        return webviewActivo;
    }

    /**
     * Like the other setters, this stores the string as given, so an empty string and null remain
     * distinct values.
     */
    public void realmSet$webviewActivo(String webviewActivo) {
        this.webviewActivo = webviewActivo;
    }
}
