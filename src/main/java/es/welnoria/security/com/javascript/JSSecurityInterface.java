package es.welnoria.security.com.javascript;

import android.webkit.JavascriptInterface;

import es.welnoria.security.events.SecurityEventsManager;

/**
 * Esta clase define la API para los objetos expuestos a los que se puede acceder
 * desde el web view, mediante el nombre del objeto expuesto. Dicho nombre hay que
 * definirlo en el momento de exponer la interfaz.
 */
public class JSSecurityInterface {

    /**
     * Permite comprobar desde JS que el objeto se ha expuesto correctamente.
     */
    @JavascriptInterface
    public void checkJSSecurityInterfaceLoaded() {
    }

    /**
     * Versión síncrona del alta del UDID, delegada en
     * {@link SecurityEventsManager#onAltaUDID()}.
     *
     * @return El resultado del proceso de alta.
     */
    @JavascriptInterface
    public String altaUDID() { return SecurityEventsManager.onAltaUDID(); }

    /**
     * Borra las claves, delegando en {@link SecurityEventsManager#onDeleteKeys()}.
     */
    @JavascriptInterface
    public void deleteKeys() { SecurityEventsManager.onDeleteKeys(); }

    /**
     * Este método es síncrono y se utiliza para obtener el UDID, equivalente al método
     * {@link SecurityEventsManager#onGetDeviceUUID()}
     */
    @JavascriptInterface
    public String getDeviceUUID() { return SecurityEventsManager.onGetDeviceUUID(); }

    /**
     * Método deprecado
     */
    @JavascriptInterface
    @Deprecated
    public boolean isFaceIdSupported() {
        // Always false, whatever the device supports. It stays exposed so that pages still calling
        // it get a boolean rather than a JS error about a missing function.
        return false;
    }

    /**
     * Este método valida un challenge dado, delegando en
     * {@link SecurityEventsManager#onVerifyChallenge(String)}.
     *
     * @return El resultado de la validación.
     */
    @JavascriptInterface
    public String verifyChallenge(final String challenge) { return SecurityEventsManager.onVerifyChallenge(challenge); }
}
