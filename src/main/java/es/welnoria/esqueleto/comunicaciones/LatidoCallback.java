/*
 * Delivers a latido request's parsed response, or a failure without details.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.esqueleto.ln.entidades.LatidoResponse;

public interface LatidoCallback {
    void onSuccess(LatidoResponse latidoResponse);

    void onFailure();
}
