/*
 * Delivers the parsed NoperCadenaSBE_d_ENTRADAEALIAResponse on success, or a failure carrying no
 * details.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.esqueleto.ln.entidades.NoperCadenaSBE_d_ENTRADAEALIAResponse;

public interface NoperCadenaSBE_d_ENTRADAEALIACallback {

    void onSuccess(NoperCadenaSBE_d_ENTRADAEALIAResponse response);
    void onFailure();

}
