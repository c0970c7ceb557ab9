/*
 * Retrofit callback that forwards the NoperCadenaSBE_d_ENTRADAEALIA reply to its listener. A
 * parsed body goes to onSuccess, while a null body or a transport failure goes to onFailure.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.ln.entidades.NoperCadenaSBE_d_ENTRADAEALIAResponse;
import es.welnoria.esqueleto.log.LOG;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoperCadenaResponseCallback implements Callback<NoperCadenaSBE_d_ENTRADAEALIAResponse> {

    final ComManager manager;
    /**
     * May be null; every branch checks it, so a null callback makes this class only log.
     */
    final NoperCadenaSBE_d_ENTRADAEALIACallback callback;

    public NoperCadenaResponseCallback(final ComManager manager, final NoperCadenaSBE_d_ENTRADAEALIACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(final Call<NoperCadenaSBE_d_ENTRADAEALIAResponse> call, final Response<NoperCadenaSBE_d_ENTRADAEALIAResponse> response) {

        LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de Login", Aplicacion.runSecurityCheck());
        final int responseCode = response.code();
        final NoperCadenaSBE_d_ENTRADAEALIAResponse noperCadenaSBE_d_entradaealiaResponse = response.body();

        // Retrofit gives a null body for non-2xx statuses and empty 204/205 replies, and both
        // count as failure here.
        if (noperCadenaSBE_d_entradaealiaResponse != null) {

            LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Llega la respuesta de noperCadenaSBE_d_entradaealiaResponse", Aplicacion.runSecurityCheck());
            if (callback != null) {
                callback.onSuccess(noperCadenaSBE_d_entradaealiaResponse);
            }

        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    @Override
    public void onFailure(final Call<NoperCadenaSBE_d_ENTRADAEALIAResponse> call, final Throwable t) {
        // The throwable is wrapped in BEException for the log, and the listener gets onFailure
        // without the cause.
        LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));
        if (callback != null) {
            callback.onFailure();
        }
    }

}
