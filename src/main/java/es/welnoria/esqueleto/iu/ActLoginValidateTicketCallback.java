/*
 * Ticket validation callback that, once validation finishes, shows the error for the login
 * response captured at construction.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.esqueleto.ln.entidades.LoginResponse;

class ActLoginValidateTicketCallback implements ActLogin.validarTicketInternalCallback {
    private final ActLogin login;
    private final LoginResponse response;

    ActLoginValidateTicketCallback(ActLogin login, LoginResponse response) {
        this.login = login;
        this.response = response;
    }

    @Override
    public final void onFinished() {
        login.showLoginResponseError(response);
    }
}
