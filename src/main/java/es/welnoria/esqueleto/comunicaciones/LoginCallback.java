/*
 * Delivers a login request's parsed response, or a failure without details.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.esqueleto.ln.entidades.LoginResponse;

public interface LoginCallback {

    void onSuccess(LoginResponse loginResponse);
    void onFailure();
}
