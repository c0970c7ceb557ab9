/*
 * Database error listener for the login screen. It logs the exception under "realm_handle_error"
 * with onError as the method name, then passes the activity to UtilidadesRealm.handleRealmError.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.base.persistencia.DBManager;
import es.welnoria.base.utilidades.UtilidadesRealm;

class ActLoginRealmErrorListener implements DBManager.DBManagerListener {

    private final ActLogin login;

    ActLoginRealmErrorListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public final void onError(Exception e) {
        final String method = new Throwable().getStackTrace()[0].getMethodName();
        login.logError(method, "realm_handle_error", e);
        UtilidadesRealm.handleRealmError(login);
    }
}
