/*
 * Declares a realmGet$ and realmSet$ pair for each of twenty-one fields: twenty typed String and
 * one typed Menu. Implementations must provide all forty-two accessors.
 */
package io.realm;

import es.welnoria.base.ln.entidades.Menu;

/** The accessors Realm's annotation processor declares for SpecificMasters's fields. */
public interface es_welnoria_base_ln_entidades_SpecificMastersRealmProxyInterface {
    /**
     * Each getter returns the same type its setter takes, and each pair sits on adjacent lines.
     */
    String realmGet$urlDesconexion();
    void realmSet$urlDesconexion(String urlDesconexion);
    /**
     * timestamp, like fechaUltConex below, is typed String, so any date format is left to callers.
     */
    String realmGet$timestamp();
    void realmSet$timestamp(String timestamp);
    String realmGet$clienceca();
    void realmSet$clienceca(String clienceca);
    String realmGet$nombre();
    void realmSet$nombre(String nombre);
    String realmGet$nombreSolo();
    void realmSet$nombreSolo(String nombreSolo);
    String realmGet$nif();
    void realmSet$nif(String nif);
    String realmGet$ttf();
    void realmSet$ttf(String ttf);
    String realmGet$llamada();
    void realmSet$llamada(String llamada);
    String realmGet$urlEscribenos();
    void realmSet$urlEscribenos(String urlEscribenos);
    String realmGet$sesion();
    void realmSet$sesion(String sesion);
    String realmGet$idioma();
    void realmSet$idioma(String idioma);
    String realmGet$urlCorrespondencia();
    void realmSet$urlCorrespondencia(String urlCorrespondencia);
    String realmGet$urlPosicionGlobal();
    void realmSet$urlPosicionGlobal(String urlPosicionGlobal);
    String realmGet$urlDocumentos();
    void realmSet$urlDocumentos(String urlDocumentos);
    /**
     * This is the only field whose type is a model class, Menu, rather than String.
     */
    Menu realmGet$menu();
    void realmSet$menu(Menu menu);
    String realmGet$clienCaja();
    void realmSet$clienCaja(String clienCaja);
    String realmGet$ticket();
    void realmSet$ticket(String ticket);
    String realmGet$urlLatido();
    void realmSet$urlLatido(String urlLatido);
    String realmGet$urlLatidoSesion();
    void realmSet$urlLatidoSesion(String urlLatidoSesion);
    String realmGet$fechaUltConex();
    void realmSet$fechaUltConex(String fechaUltConex);
    /**
     * webviewActivo is a String, not a boolean, so it holds whatever text callers store.
     */
    String realmGet$webviewActivo();
    void realmSet$webviewActivo(String webviewActivo);
}
