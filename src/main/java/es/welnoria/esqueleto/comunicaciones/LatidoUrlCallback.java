/*
 * Sends the latido request once Mocking delivers its URL, through the shared ComManager's Retrofit
 * service, and reports the result to a LatidoCallback. onUrl reads the user agent from the default
 * preferences and enqueues service.latido. The inner callback then maps a parsed body to
 * onSuccess, and a null body or a transport failure to onFailure.
 */
package es.welnoria.esqueleto.comunicaciones;

import android.app.Activity;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.ln.entidades.LatidoResponse;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.mockonnect.Mocking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatidoUrlCallback implements Mocking.UrlCallback {

    /**
     * Every ComManager comes from its private constructor via getInstance, so the service field is
     * already set when onUrl runs.
     */
    final ComManager manager;
    final LatidoCallback callback;

    public LatidoUrlCallback(final ComManager manager, final LatidoCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onUrl(final String url) {

        final Activity activity = Aplicacion.runSecurityCheck();
        final SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(activity);
        // useDefault opens the default preferences store, the same one ComManager reads
        // key_user_agent from.
        builder.useDefault = true;
        final SharedPreferencesManager sharedPreferencesManager = builder.build();
        final String userAgent = sharedPreferencesManager.getString("key_user_agent");

        final Call<LatidoResponse> latidoResponseCall = manager.service.latido(userAgent, url);
        // Asynchronous: onUrl returns at once, and the callback fires later with the reply or the
        // error.
        latidoResponseCall.enqueue(new Callback<LatidoResponse>() {
            @Override
            public void onResponse(final Call<LatidoResponse> call, final Response<LatidoResponse> response) {

                LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de Login", Aplicacion.runSecurityCheck());
                final int responseCode = response.code();
                final LatidoResponse latidoResponse = response.body();
                // A null body, as Retrofit gives for non-2xx statuses, is reported as onFailure.
                if (latidoResponse != null) {

                    LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Llega la respuesta de latidoResponse", Aplicacion.runSecurityCheck());
                    if (callback != null) {
                        callback.onSuccess(latidoResponse);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }

            @Override
            public void onFailure(final Call<LatidoResponse> call, final Throwable t) {
                // The cause is logged only; the listener gets onFailure without it.
                LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

    }

}
