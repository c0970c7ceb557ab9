/*
 * Delivers a validarTicket request's parsed response, or a failure without details.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.esqueleto.ln.entidades.ValidarTicketResponse;

public interface ValidarTicketCallback {

    void onSuccess(ValidarTicketResponse response);
    void onFailure();
}
