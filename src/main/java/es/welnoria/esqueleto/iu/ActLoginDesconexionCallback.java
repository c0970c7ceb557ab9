/*
 * Handles the result of the disconnection request made from ActLogin. Whatever the outcome, it
 * shows the native login error message and then puts the screen in its logged-out state.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.esqueleto.comunicaciones.DesconexionCallback;
import es.welnoria.esqueleto.ln.entidades.DesconexionResponse;
import es.obvatro.cysavia2091appstore.R;

class ActLoginDesconexionCallback implements DesconexionCallback {
    private final ActLogin login;

    ActLoginDesconexionCallback(ActLogin login) {
        this.login = login;
    }

    @Override
    public final void onFailure() {
        login.handleLoginError(login.getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE));
        login.onUserLoggedOut();
    }

    @Override
    public final void onSuccess(DesconexionResponse apiResponse) {
        // A successful disconnection ends the same way as a failed one, so the user still sees the
        // login error.
        login.handleLoginError(login.getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE));
        login.onUserLoggedOut();
    }
}
