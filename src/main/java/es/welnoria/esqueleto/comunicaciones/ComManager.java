/*
 * Builds one shared Retrofit client for the backend and sends REST requests through it: sello
 * login, ticket validation and master data download, with each result reported to a caller's
 * listener. The private constructor wires Gson, an OkHttp client shaped by SecurityManager and the
 * configured timeout, and the ComService proxy. The request methods here use that proxy, and so do
 * the callback classes in this package. Three of the four public request methods first call
 * Mocking.wrapRequest, which hands the endpoint URL for a key to an onUrl callback; the call is
 * built and enqueued there. Replies arrive asynchronously, and downloaded masters are stored
 * through DBManager before the listener is told.
 */
package es.welnoria.esqueleto.comunicaciones;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.welnoria.base.config.Login;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.config.ParametrosPeticion;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.entidades.MastersResponse;
import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.base.persistencia.DBManager;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.base.utilidades.Languages;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.iu.ActBase;
import es.welnoria.esqueleto.ln.entidades.LoginSelloResponse;
import es.welnoria.esqueleto.ln.entidades.ValidarTicketResponse;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.ConnectivityChecker;
import es.welnoria.esqueleto.utilidades.Utilidades;
import es.welnoria.esqueleto.utilidades.UtilidadesCOM;
import es.welnoria.mockonnect.Mocking;
import es.welnoria.security.biometric.core.BiometricManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Clase que gestiona el acceso a los servicios REST a través de Retrofit.
 */
public class ComManager {

    /**
     * Created lazily by getInstance and then shared; nothing in this class resets it.
     */
    private static ComManager instance;
    /**
     * Retrofit proxy for ComService, set once in the constructor. LatidoUrlCallback and
     * LoginUrlCallback reach it through the manager to send their own requests.
     */
    public ComService service;
    /**
     * Assigned from the DBManager singleton only when a masters response is about to be saved.
     */
    private DBManager dbManager;

    /**
     * Constructor. Crea el objeto que se comunica mediante GSON, adjuntando un registrador de comunicaciones y creando el Cliente de ComService que se comunicará con los servicios web.
     *
     * @param application Contexto de la aplicación.
     */
    private ComManager(Context application) {

        // Configurar GSON
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // Registrador de Comunicaciones
        final HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing, so request and response data, including
        // login fields, are not written out. The interceptor stays in the chain, so changing the
        // level here is enough to turn HTTP logging on.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The logging interceptor is added before SecurityManager.applySecurity receives the
        // builder, so it is part of whatever builder that call returns.
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logInterceptor);

        // Timeouts are set on the builder returned by applySecurity, and that is the builder built
        // into Retrofit's client below, so the security settings and the timeouts end up in one
        // client.
        final OkHttpClient.Builder okHttpClient = es.welnoria.base.seguridad.SecurityManager.applySecurity(httpClient);

        // Configuración del Application
        final long timeout = ModulesConfigManager.getSkeletonConfig(application).okHttpTimeout;

        // The same configured value, in seconds, bounds each phase separately. For example,
        // okHttpTimeout 30 allows up to 30 s to connect, 30 s per write and 30 s per read, not 30
        // s for the whole call.
        okHttpClient.connectTimeout(timeout, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(timeout, TimeUnit.SECONDS);
        okHttpClient.readTimeout(timeout, TimeUnit.SECONDS);

        // The base URL comes from the activity returned by Aplicacion.runSecurityCheck. Because of
        // excludeFieldsWithoutExposeAnnotation above, the Gson converter reads and writes only
        // fields marked with @Expose, so a response field without that annotation stays null.
        final Retrofit retrofit = new Retrofit.Builder().
                baseUrl(UtilidadesCOM.getBeBaseUrl(Aplicacion.runSecurityCheck())).
                addConverterFactory(GsonConverterFactory.create(gson)).
                client(okHttpClient.build()).
                build();

        // Creamos el servicio REST
        service = retrofit.create(ComService.class);
    }

    /**
     * Referencia Singleton del objeto ComManager.
     *
     * @param application Contexto de la Aplicación.
     * @return Referencia Singleton del objeto ComManager.
     */
    public static ComManager getInstance(final Context application) {

        // The first call builds the client with the given context. Later calls return the same
        // object and ignore their argument, so the timeout and base URL read in the constructor
        // are fixed from then on.
        if (instance == null) {
            instance = new ComManager(application);
        }

        return instance;

    }

    /**
     * Retorna el ID de Usuario LoginPan/Pan cuando realiza el Login.
     *
     * @param userIdToEvaluate El ID Usuario a evaluar / comprobar.
     * @param pinToEvaluate    El password del login.
     * @param ticketActivated  Indicador de si el Ticket del Login se encuentra activado.
     * @return LoginPan.
     */
    public final String resolveLoginId(final String userIdToEvaluate, final String pinToEvaluate, final boolean ticketActivated) {

        String result;

        // Examples: with the ticket disabled, userIdToEvaluate is returned whatever the pin is.
        // With the ticket enabled and a null or empty pin, the fixed literal id is returned. With
        // the ticket enabled and pin "1234", userIdToEvaluate is returned.
        if (!ticketActivated) {
            result = userIdToEvaluate;
        } else {
            // TextUtils.isEmpty treats null and "" alike, so both select the fixed literal id.
            result = TextUtils.isEmpty(pinToEvaluate) ? "9999992091" : userIdToEvaluate;
        }

        return result;

    }

    /**
     * @param listener El listener de eventos para gestionar el Login.
     */
    public final void requestLoginSello(final Context applicationContext, final LoginSelloCallback listener) {

        // Nothing is sent from this method directly. The request is built inside onUrl, using the
        // URL that Mocking.wrapRequest resolves for the key URL_Login_Sello against the backend
        // base URL.
        Mocking.wrapRequest(applicationContext, new Mocking.UrlCallback() {
            @Override
            public void onUrl(final String url) {

                // USER AGENT
                final SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(Aplicacion.runSecurityCheck());
                // useDefault makes the builder open the default preferences store, which is where
                // key_user_agent is read from for the first argument of loginSello.
                builder.useDefault = true;
                final SharedPreferencesManager sharedPreferencesManager = builder.build();
                final String userAgent = sharedPreferencesManager.getString("key_user_agent");

                Call<LoginSelloResponse> requestLoginSello = service.loginSello(userAgent, url);

                // enqueue is asynchronous: onUrl returns before the reply, and the listener is
                // called later from the Retrofit callback.
                requestLoginSello.enqueue(new Callback<LoginSelloResponse>() {
                    @Override
                    public void onResponse(final Call<LoginSelloResponse> call, final Response<LoginSelloResponse> response) {

                        // new Throwable().getStackTrace()[0].getMethodName() yields the name of
                        // the method running that expression, here onResponse, and is passed to
                        // the log as the method name.
                        LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de Login", Aplicacion.runSecurityCheck());
                        final int responseCode = response.code();
                        final LoginSelloResponse loginSelloResponse = response.body();

                        // Retrofit gives a null body for non-2xx statuses and for 204/205 replies,
                        // so all of these end in listener.onFailure.
                        if (loginSelloResponse != null) {

                            // The sello is then logged as "****" when non-empty and as blank when
                            // empty, so the log shows whether one arrived without revealing it.
                            LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Respuesta de login OK", Aplicacion.runSecurityCheck());
                            // El sello no se escribe en el log
                            logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "SELLO => " + (TextUtils.isEmpty(loginSelloResponse.getSello()) ? "" : "****"));
                            if (listener != null) {
                                listener.onSuccess(loginSelloResponse);
                            }

                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                    }

                    @Override
                    public void onFailure(final Call<LoginSelloResponse> call, final Throwable t) {
                        // Transport failures such as a lost connection or a timeout, and errors
                        // while converting the body, arrive here. The throwable is wrapped in
                        // BEException for the log, and the listener gets only onFailure, without
                        // the cause.
                        LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });

            }
        }, "URL_Login_Sello", UtilidadesCOM.getBeBaseUrl(applicationContext));
    }

    /**
     * @param listener El listener de eventos para gestionar la descarga de maestros.
     */
    public final void fetchMasters(final MastersCallback listener, final ActBase actividad) {

        // The URL for URL_Masters is resolved through Mocking and handed to requestMastersUrl,
        // which does the connectivity check, the call and the save. requestMasters reaches the
        // same path without Mocking.
        Mocking.wrapRequest(actividad, new Mocking.UrlCallback() {
            @Override
            public void onUrl(final String url) {
                requestMastersUrl(url, listener, actividad);
            }
        }, "URL_Masters", UtilidadesCOM.getBeBaseUrl(actividad));

    }

    /**
     * Valida el ticket de login contra el servidor.
     *
     * @param callback El listener de eventos para gestionar la validación del ticket.
     */
    public final void validateTicket(final ValidarTicketCallback callback, final String userId, final String password, final String jsessionid, final String extras) {

        // self lets the anonymous UrlCallback call resolveLoginId and logWithClass on this
        // manager.
        final ComManager self = this;
        // The activity is fetched here for wrapRequest and the base URL. onUrl fetches it again
        // when it runs.
        final Activity activity = Aplicacion.runSecurityCheck();

        Mocking.wrapRequest(activity, new Mocking.UrlCallback() {
            @Override
            public void onUrl(final String url) {

                final Activity context = Aplicacion.runSecurityCheck();
                // Connectivity is checked inside onUrl, when the URL is ready, not before
                // wrapRequest is called.
                final boolean networkAvailable = Utilidades.isNetworkAvailable(context);

                // Without network nothing is sent, and the callback gets onFailure.
                if (networkAvailable) {

                    // USER AGENT
                    final SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(context);
                    builder.useDefault = true;
                    final SharedPreferencesManager sharedPreferencesManager = builder.build();
                    final String userAgent = sharedPreferencesManager.getString("key_user_agent");

                    // The LoginPan saved in the default preferences is sent twice below: once
                    // resolved through resolveLoginId, and once uppercased as its own parameter.
                    final String loginPan = sharedPreferencesManager.getString("LoginPan");
                    // If the server language code is empty, "01" is sent instead in the call
                    // below.
                    final String language = Languages.getServerLanguageCode(context);

                    // The device id, push token, NFC adapter value and the two biometric integers,
                    // turned into strings, are all sent in the request and also written to the
                    // info log.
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

                    // yyyyMMddHHmmss gives a 14-digit timestamp in the device's default time zone,
                    // from year down to second, with no separators. A new SimpleDateFormat is made
                    // on each run, so the instance is confined to this call.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    final String fecha = sdf.format(new Date());
                    final String versionApp = Utilidades.getAppVersion(context);
                    self.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ComManager.class, "fecha => " + fecha);

                    final Login configLogin = ModulesConfigManager.getSkeletonConfig(context).login;
                    final ParametrosPeticion parametrosPeticion = configLogin.requestParameters;
                    // Arguments are the stored LoginPan, then userId in the pin position. With
                    // ticketEnabled and a null or empty userId, the fixed literal id is sent;
                    // otherwise the stored LoginPan is sent.
                    final String loginPanId = self.resolveLoginId(loginPan, userId, configLogin.ticketEnabled);

                    // The jsessionid is appended to the resolved URL right after "jsessionid=",
                    // with no separator added here, so any separator must already end the URL for
                    // URL_Validar_Ticket. The operation name LoginValidarTicket and the SI/si/NO
                    // values are fixed. Arguments are positional, so their order must follow
                    // ComService.validarTicket.
                    final Call<ValidarTicketResponse> validarTicketCall = service.validarTicket(userAgent, url + "jsessionid=" + jsessionid, loginPanId.toUpperCase(), extras, "LoginValidarTicket", parametrosPeticion.path, password, parametrosPeticion.box, "SI", TextUtils.isEmpty(language) ? "01" : language, "si", "NO", Utilidades.getDeviceInfo(context), udid, token, device, touchId, reg_huella, fecha, versionApp, loginPan.toUpperCase(), userId);
                    validarTicketCall.enqueue(new Callback<ValidarTicketResponse>() {
                        @Override
                        public void onResponse(final Call<ValidarTicketResponse> call, final Response<ValidarTicketResponse> response) {

                            LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de ValidarTicket", Aplicacion.runSecurityCheck());
                            final int responseCode = response.code();
                            final ValidarTicketResponse validarTicketResponse = response.body();
                            // Any parsed body counts as success here; the body's own content is
                            // left for the callback to judge.
                            if (validarTicketResponse != null) {

                                LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "Llega la respuesta de validarTicketResponse", Aplicacion.runSecurityCheck());
                                if (callback != null) {
                                    callback.onSuccess(validarTicketResponse);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }

                        }

                        @Override
                        public void onFailure(final Call<ValidarTicketResponse> call, final Throwable t) {
                            // The cause is logged under ComManager, but the callback only receives
                            // onFailure, the same signal as a null body or no network.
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
        }, "URL_Validar_Ticket", UtilidadesCOM.getBeBaseUrl(activity), "");
    }

    /**
     * Solicitud de la descarga de Maestros al servidor.
     *
     * @param actividad Clase llamante a esta funcionalidad en particular.
     */
    public final void requestMasters(final ActBase actividad) {

        // The URL is formatted directly from URL_Masters and the base URL, bypassing Mocking. No
        // callback is passed, so the only outcomes are the database save and the log lines.
        final String url = UtilidadesCOM.getFormattedString(actividad, "URL_Masters", UtilidadesCOM.getBeBaseUrl(actividad));
        requestMastersUrl(url, null, actividad);

    }

    /**
     * @param url       La URL del servicio de maestros.
     * @param callback  El listener de eventos para gestionar la descarga de maestros.
     * @param actividad Clase llamante a esta funcionalidad en particular.
     */
    public final void requestMastersUrl(final String url, final MastersCallback callback, final ActBase actividad) {

        // The listener runs this whole method again with the same url, callback and activity, so
        // each retry checks connectivity again.
        final boolean isConnectedToTheInternet = ConnectivityChecker.checkConnectivity(actividad, new ConnectivityChecker.ConnCheckerListener() {
            @Override
            public void onResult(final DialogInterface pInterface, final View pView, final int action) {
                requestMastersUrl(url, callback, actividad);
            }
        });

        // When checkConnectivity reports no connection, nothing is sent and the callback is not
        // called from this method.
        if (isConnectedToTheInternet) {

            final String versionAplicacion = Utilidades.getAppVersion(actividad);
            final String nfcAdapter = Utilidades.getNfcAdapter(actividad);

            // The masters request carries the OS release, model, manufacturer, app version and NFC
            // adapter value, plus an empty final argument.
            final Call<MastersResponse> mastersCall = service.getMasters(url, Build.VERSION.RELEASE, Build.MODEL, Build.MANUFACTURER, versionAplicacion, nfcAdapter, "");

            mastersCall.enqueue(new Callback<MastersResponse>() {
                @Override
                public void onResponse(final Call<MastersResponse> call, final Response<MastersResponse> response) {

                    LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "[onResponse] Recibida respuesta de maestros", Aplicacion.runSecurityCheck());
                    final int responseCode = response.code();
                    response.headers();
                    final MastersResponse resMasters = response.body();

                    // Success needs a body whose result equals OK, ignoring case. "ok" or "Ok"
                    // pass, while null, empty or any other text goes to onFailure.
                    if ((resMasters != null) && !TextUtils.isEmpty(resMasters.getResult()) && "OK".equalsIgnoreCase(resMasters.getResult())) {
                        if (resMasters.getMaestros() != null) {

                            LOG.debug3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), "maestros_Genericos_ok", Aplicacion.runSecurityCheck());
                            // The database context comes from Aplicacion.getNfcError(), not from
                            // the actividad argument.
                            final Context context = Aplicacion.getNfcError();

                            // initialize runs before saveMasters on every download, so the
                            // DBManager singleton is set up before it is written to. Its error
                            // listener reports through callback.onException, which is skipped when
                            // the callback is null, as it is from requestMasters.
                            dbManager = DBManager.getInstance();
                            dbManager.initialize(context, new DBManager.DBManagerListener() {

                                @Override
                                public void onError(Exception exception) {
                                    if (callback != null) {
                                        callback.onException(exception);
                                    }
                                }
                            });

                            // Guardamos en BBDD los maestros descargados
                            final Masters maestros = resMasters.getMaestros();
                            dbManager.saveMasters(maestros);

                            // onSuccess receives the same Masters object that was just passed to
                            // saveMasters.
                            if (callback != null) {
                                callback.onSuccess(maestros);
                            }
                        } else {
                            // An OK result without a maestros object still counts as a failure,
                            // and nothing is stored.
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else {
                        if (callback != null) {

                            callback.onFailure();

                        }
                    }

                }

                @Override
                public void onFailure(final Call<MastersResponse> call, final Throwable t) {

                    // Logging happens even when the callback is null, so failures from
                    // requestMasters still show in the log.
                    LOG.error3(ComManager.class, new Throwable().getStackTrace()[0].getMethodName(), t.getMessage(), Aplicacion.runSecurityCheck(), new BEException(t));

                    if (callback != null) {

                        // Only the cause's message is inspected. A throwable with no cause, or
                        // with an empty cause message, goes straight to onFailure.
                        if ((t != null) && (t.getCause() != null) && !TextUtils.isEmpty(t.getCause().getMessage())) {

                            // Both sides are lowercased, so the match ignores case. For example, a
                            // cause message "javax.net.ssl.SSLHandshakeException: ..." contains
                            // "sslhandshakeexception" and goes to onThrowable with the original t.
                            // The caller can thus tell certificate and handshake problems apart
                            // from other failures.
                            final String msg = t.getCause().getMessage().toLowerCase();

                            // Errores de validación del certificado o del handshake SSL
                            if (msg.contains("CertPathValidatorException".toLowerCase()) || msg.contains("SSLHandshakeException".toLowerCase())) {
                                callback.onThrowable(t);
                            } else {
                                callback.onFailure();
                            }
                        } else {
                            callback.onFailure();
                        }

                    }
                }

            });
        }

    }

    /**
     * @param metodo  Nombre del método que escribe el log.
     * @param clase   Clase que escribe el log.
     * @param mensaje Mensaje de log.
     */
    final void logWithClass(final String metodo, final Class<?> clase, final String mensaje) {

        // Writes at info level through LOG.info3, tagged with the class and method name given by
        // the caller and the activity from Aplicacion.runSecurityCheck. It is package-private, so
        // the callback classes in this package can log under ComManager.
        LOG.info3(clase, metodo, mensaje, Aplicacion.runSecurityCheck());
    }

}
