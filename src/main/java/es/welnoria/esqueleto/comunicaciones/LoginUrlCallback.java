/*
 * Builds and sends the login request once Mocking delivers its URL, using the session id, user id,
 * pin, ticket and other values fixed at construction. onUrl checks the network and gathers device,
 * push token, biometric and version data. It then takes the login id and operation name from the
 * skeleton login config and enqueues ComService.login through the shared ComManager. A parsed body
 * goes to onSuccess; a null body, a transport failure or no network goes to onFailure.
 */
package es.welnoria.esqueleto.comunicaciones;

import android.app.Activity;
import android.text.TextUtils;

import es.welnoria.base.config.Login;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.config.ParametrosPeticion;
import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.base.utilidades.Languages;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.ln.entidades.LoginResponse;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.Utilidades;
import es.welnoria.mockonnect.Mocking;
import es.welnoria.security.biometric.core.BiometricManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginUrlCallback implements Mocking.UrlCallback {

    final ComManager manager;
    final LoginCallback callback;
    final String sessionId;
    final String userId;
    final String operationId;
    final String ticket;
    /**
     * Sent as "SI" when true and "NO" when false.
     */
    final boolean flag;
    /**
     * Decides both the login id sent and which operation name is used; see onUrl.
     */
    final String pin;
    final String extra;

    /**
     * Only stores the values; nothing is read or sent until onUrl runs.
     */
    public LoginUrlCallback(final ComManager manager, final String sessionId, final String userId, final String operationId, final String ticket, final boolean flag, final String pin, final String extra, final LoginCallback callback) {
        this.manager = manager;
        this.sessionId = sessionId;
        this.userId = userId;
        this.operationId = operationId;
        this.ticket = ticket;
        this.flag = flag;
        this.pin = pin;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void onUrl(final String url) {

        final ComManager self = manager;
        // Preferences, config, device data and the network check all use this activity, taken from
        // Aplicacion.runSecurityCheck when the URL arrives.
        final Activity context = Aplicacion.runSecurityCheck();

        final boolean networkAvailable = Utilidades.isNetworkAvailable(context);

        // Without network nothing is sent and the listener gets onFailure.
        if (networkAvailable) {

            // USER AGENT
            final SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(context);
            builder.useDefault = true;
            final SharedPreferencesManager sharedPreferencesManager = builder.build();
            final String userAgent = sharedPreferencesManager.getString("key_user_agent");

            sharedPreferencesManager.getString("LoginPan");
            final String language = Languages.getServerLanguageCode(context);

            // These values go into the request and are also written to the info log below.
            final String udid = Utilidades.getDeviceId2(context);
            final String token = Utilidades.getGcmToken(context);
            final String device = Utilidades.getNfcAdapter(context);
            final String touchId = Integer.toString(BiometricManager.isTouchIdSupportedAsInt());
            final String reg_huella = Integer.toString(BiometricManager.isBiometricRegisteredAsInt());

            self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "udid => " + udid);
            self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "token => " + token);
            self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "device => " + device);
            self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "touchid => " + touchId);
            self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "reg_huella => " + reg_huella);

            // A 14-digit timestamp from year down to second in the device's default time zone; a
            // new formatter is made on each run.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            final String fecha = sdf.format(new Date());
            final String versionApp = Utilidades.getAppVersion(context);
            self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "fecha => " + fecha);

            final Login configLogin = ModulesConfigManager.getSkeletonConfig(context).login;
            final ParametrosPeticion parametrosPeticion = configLogin.requestParameters;
            // Examples: with ticketEnabled false, userId is sent. With it true and an empty pin,
            // the fixed literal id is sent. With it true and a pin, userId is sent.
            final String loginPanId = self.resolveLoginId(userId, pin, configLogin.ticketEnabled);

            // The ticket enabled and a non-empty pin pick pinWithTicketOperation; every other case
            // picks pinOperation. So with the ticket enabled and no pin, the fixed literal id
            // travels with pinOperation.
            final String metodo = configLogin.ticketEnabled && !TextUtils.isEmpty(pin) ? parametrosPeticion.pinWithTicketOperation : parametrosPeticion.pinOperation;
            // The session id is appended to the URL right after "jsessionid=". Arguments are
            // positional, so their order must follow ComService.login. Both the resolved id and
            // userId are uppercased, while pin, ticket and extra are sent unchanged.
            final Call<LoginResponse> loginCall = self.service.login(userAgent, url + "jsessionid=" + sessionId, loginPanId.toUpperCase(), ticket, metodo, parametrosPeticion.path, operationId, parametrosPeticion.box, "SI", TextUtils.isEmpty(language) ? "01" : language, "si", flag ? "SI" : "NO", Utilidades.getDeviceInfo(context), udid, token, device, touchId, reg_huella, fecha, versionApp, userId.toUpperCase(), pin, extra);
            loginCall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de Login", Aplicacion.runSecurityCheck());
                    final int responseCode = response.code();
                    final LoginResponse loginResponse = response.body();
                    // Retrofit returns a null body for non-2xx statuses, so those replies end in
                    // onFailure.
                    if (loginResponse != null) {

                        LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Respuesta de login OK", Aplicacion.runSecurityCheck());
                        if (callback != null) {
                            callback.onSuccess(loginResponse);
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // The cause is logged under ComManager; the listener only receives onFailure.
                    LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });

        } else if (callback != null) {
            callback.onFailure();
        }

    }

}
