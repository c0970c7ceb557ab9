/*
 * Delivers a loginSello request's parsed response, or a failure without details.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.esqueleto.ln.entidades.LoginSelloResponse;

public interface LoginSelloCallback {

    void onSuccess(LoginSelloResponse response);
    void onFailure();
}
