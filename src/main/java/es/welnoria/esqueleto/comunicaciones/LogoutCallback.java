/*
 * Retrofit callback for the logout request that only writes log lines. A parsed body logs a
 * success message, and a transport failure is logged as an error. No listener is notified, so
 * callers learn nothing of the outcome through this class.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.ln.entidades.LogoutResponse;
import es.welnoria.esqueleto.log.LOG;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutCallback implements Callback<LogoutResponse> {

    final ComManager manager;

    public LogoutCallback(final ComManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(final Call<LogoutResponse> call, final Response<LogoutResponse> response) {

        LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de Logout", Aplicacion.runSecurityCheck());
        final int responseCode = response.code();
        final LogoutResponse logoutResponse = response.body();
        // A null body, as Retrofit gives for unsuccessful statuses, produces no further log line
        // here.
        if (logoutResponse != null) {
            LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Respuesta de logout OK", Aplicacion.runSecurityCheck());
        }

    }

    @Override
    public void onFailure(final Call<LogoutResponse> call, final Throwable t) {
        // Only logged; nothing is retried and nobody is told.
        LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));
    }

}
