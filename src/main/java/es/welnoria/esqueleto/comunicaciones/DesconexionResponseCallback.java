/*
 * Retrofit callback for the disconnection request that turns the reply into a DesconexionCallback
 * event. A parsed body goes to onSuccess; a null body or a transport failure goes to onFailure
 * after logging.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.ln.entidades.DesconexionResponse;
import es.welnoria.esqueleto.log.LOG;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DesconexionResponseCallback implements Callback<DesconexionResponse> {

    final ComManager manager;
    /**
     * May be null; each branch checks it first, so a null callback simply drops the outcome.
     */
    final DesconexionCallback callback;

    public DesconexionResponseCallback(final ComManager manager, final DesconexionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(final Call<DesconexionResponse> call, final Response<DesconexionResponse> response) {

        LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de Login", Aplicacion.runSecurityCheck());
        final int responseCode = response.code();
        final DesconexionResponse desconexionResponse = response.body();
        // Retrofit returns a null body for unsuccessful statuses, so such replies reach onFailure,
        // just like transport errors.
        if (desconexionResponse != null) {

            LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Llega la respuesta de desconexionResponse", Aplicacion.runSecurityCheck());
            if (callback != null) {
                callback.onSuccess(desconexionResponse);
            }

        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    @Override
    public void onFailure(final Call<DesconexionResponse> call, final Throwable t) {
        // The error is logged under ComManager with the throwable wrapped in BEException, and the
        // listener is not given the cause.
        LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));
        if (callback != null) {
            callback.onFailure();
        }
    }

}
