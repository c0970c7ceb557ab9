/*
 * Handles the session heartbeat made before a notification opens. An OK result loads the
 * notification in the Cysavia view. A failed call, or any other result, stores the notification as
 * pending and sends the screen to its logged-out state.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.esqueleto.comunicaciones.LatidoCallback;
import es.welnoria.esqueleto.ln.entidades.LatidoResponse;

class ActLoginLatidoCallback implements LatidoCallback {
    private final ActLogin login;
    private final String notification;

    ActLoginLatidoCallback(ActLogin login, String notification) {
        this.login = login;
        this.notification = notification;
    }

    @Override
    public final void onFailure() {
        // Stack frame 0 of a Throwable created here names onFailure, which becomes the logged
        // method name.
        final String method = new Throwable().getStackTrace()[0].getMethodName();
        login.logEvent(method, "gestionarLanzamientoNotiSegunSesion: fail");
        login.setPendingCysaviaNotification(notification);
        login.onUserLoggedOut();
    }

    @Override
    public final void onSuccess(LatidoResponse apiResponse) {
        final String method = new Throwable().getStackTrace()[0].getMethodName();
        // The comparison ignores case, so "ok" also passes. A null result fails it and takes the
        // else branch.
        if ("OK".equalsIgnoreCase(apiResponse.getResult())) {
            login.logEvent(method, "gestionarLanzamientoNotiSegunSesion: success  - result=OK");
            login.loadNotification(notification, ActLogin.viewCysavia, false);
        } else {
            login.logEvent(method, "gestionarLanzamientoNotiSegunSesion: success  - result=KO");
            login.setPendingCysaviaNotification(notification);
            login.onUserLoggedOut();
        }
    }
}
