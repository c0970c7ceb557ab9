/*
 * Runnable that keeps a login response and a notification from construction and, when run, passes
 * both to ActLogin.processLoginOk, so that step can run later.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.esqueleto.ln.entidades.LoginResponse;

class ActLoginProcessLoginRunnable implements Runnable {
    private final ActLogin login;
    private final LoginResponse response;
    private final String notification;

    ActLoginProcessLoginRunnable(ActLogin login, LoginResponse response, String notification) {
        this.login = login;
        this.response = response;
        this.notification = notification;
    }

    @Override
    public void run() {
        login.processLoginOk(response, notification);
    }
}
