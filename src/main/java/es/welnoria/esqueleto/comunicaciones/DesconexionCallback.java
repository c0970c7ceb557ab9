/*
 * Delivers a desconexion request's parsed response, or a failure without details.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.esqueleto.ln.entidades.DesconexionResponse;

public interface DesconexionCallback {
    void onSuccess(DesconexionResponse desconexionResponse);

    void onFailure();
}
