package es.welnoria.security.notifications.com.javascript;

import android.webkit.JavascriptInterface;

import es.welnoria.security.commons.utilities.NotificationsUtilities;
import es.welnoria.security.core.SecurityManager;
import es.welnoria.security.keyguard.KeySecurity;

import java.io.UnsupportedEncodingException;

import app.fingerprint.AppContext;

public class JSNotificationsInterface {
    /**
     * Permite comprobar desde JavaScript que esta interfaz se ha cargado.
     */
    @JavascriptInterface
    public void checkJSNotificationsInterfaceLoaded() {
        // intencionadamente vacío
    }

    /**
     * Comprueba el estado del check de notificaciones asi como si la clave
     * de seguridad de la aplicacion ya está generada.
     *
     * @return boolean con el estado del check y si la clave está generada
     * @throws UnsupportedEncodingException
     */
    @JavascriptInterface
    public boolean isRegisteredNotifications() throws UnsupportedEncodingException {
        boolean isRegisteredNotifications = false;
        final AppContext appContext = new AppContext();

        // Returns true only when the stored notifications flag is set and the app security key
        // already exists. If either is missing, the result is false.
        if (NotificationsUtilities.isRegisteredNotifications(appContext.context) &&
                SecurityManager.isKeyAlreadyGenerated(KeySecurity.getAppSecurityKeyName())) {
            isRegisteredNotifications = true;
        }

        return isRegisteredNotifications;
    }

    /**
     * Guarda el estado del check de notificaciones en la aplicacion
     *
     * @param registerNotifications nuevo estado del check de notificaciones
     * @throws UnsupportedEncodingException
     */
    @JavascriptInterface
    public void updateNotificationsStatus(final boolean registerNotifications) throws UnsupportedEncodingException {
        final AppContext appContext = new AppContext();

        // Stores only the flag and does not generate the key, so isRegisteredNotifications can
        // still return false after enabling.
        NotificationsUtilities.updateNotificationsStatus(appContext.context, registerNotifications);
    }
}
