/*
 * Runs the native login screen. onCreate binds the views and, 100 ms later, validates any stored
 * ticket and calls loadCysavia, which initialises the hidden Cysavia web view and arms an init
 * timeout. The user logs in with a PIN through BE requests or with a fingerprint through the BE
 * browser, and processLoginOk or onMaestroUpdated routes the result through
 * handleGlobalPositionUrl. Cysavia failures pass through resolveCysaviaTimeout to
 * onFlagPropagated's retry dialogs, and onSyncComplete runs callCysaviaCallbackUrl. mJsessionId,
 * callbackUrl, the timer and preference keys carry state between methods, and intent notifications
 * wait in preferences until Cysavia is ready.
 */
package es.welnoria.esqueleto.iu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.CysaviaWebViewExitCallback;
import com.cysavia.nativeextension.CysaviaWebViewInitCallback;
import com.cysavia.nativeextension.CysaviaWebViewLoginCallback;
import com.cysavia.nativeextension.CysaviaWebViewNavigationCallback;
import com.cysavia.nativeextension.CysaviaWebViewNetworkingCallback;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.plugins.euro6000.Euro6000PluginListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.welnoria.base.config.Cifrado;
import es.welnoria.base.config.ConfigEsqueleto;
import es.welnoria.base.config.ConfigMasterPass;
import es.welnoria.base.config.Login;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.config.ParametrosPeticion;
import es.welnoria.base.config.ValidacionPin;
import es.welnoria.base.config.ValidacionUser;
import es.welnoria.base.iu.UIFlowManager;
import es.welnoria.base.javascript.JSCysaviaInterface;
import es.welnoria.base.javascript.JSCysaviaListener;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.entidades.SpecificMasters;
import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.base.persistencia.DBManager;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.base.utilidades.Languages;
import es.welnoria.base.utilidades.Utilidades;
import es.welnoria.base.utilidades.UtilidadesIntegracion;
import es.welnoria.base.utilidades.UtilidadesRealm;
import es.welnoria.base.utilidades.UtilidadesUI;
import es.welnoria.customcomponents.CecaClearableAutoCompleteTextView;
import es.welnoria.customcomponents.CecaPinLock;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.comunicaciones.ComManager;
import es.welnoria.esqueleto.comunicaciones.DesconexionCallback;
import es.welnoria.esqueleto.comunicaciones.DesconexionResponseCallback;
import es.welnoria.esqueleto.comunicaciones.LatidoCallback;
import es.welnoria.esqueleto.comunicaciones.LatidoUrlCallback;
import es.welnoria.esqueleto.comunicaciones.LoginCallback;
import es.welnoria.esqueleto.comunicaciones.LoginSelloCallback;
import es.welnoria.esqueleto.comunicaciones.ValidarTicketCallback;
import es.welnoria.esqueleto.comunicaciones.LoginUrlCallback;
import es.welnoria.esqueleto.comunicaciones.NoperCadenaResponseCallback;
import es.welnoria.esqueleto.comunicaciones.NoperCadenaSBE_d_ENTRADAEALIACallback;
import es.welnoria.esqueleto.ln.CurrencyTable;
import es.welnoria.esqueleto.ln.FlagSyncCallback;
import es.welnoria.esqueleto.ln.FlagSyncManager;
import es.welnoria.esqueleto.ln.Sesion;
import es.welnoria.esqueleto.ln.SesionCysavia;
import es.welnoria.esqueleto.ln.entidades.DesconexionResponse;
import es.welnoria.esqueleto.ln.entidades.LatidoResponse;
import es.welnoria.esqueleto.ln.entidades.LoginResponse;
import es.welnoria.esqueleto.ln.entidades.LoginSelloResponse;
import es.welnoria.esqueleto.ln.entidades.MasterPassNotification;
import es.welnoria.esqueleto.ln.entidades.NoperCadenaSBE_d_ENTRADAEALIAResponse;
import es.welnoria.esqueleto.ln.entidades.Oper0111CResponse;
import es.welnoria.esqueleto.ln.entidades.ValidarTicketResponse;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.ConnectivityChecker;
import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.welnoria.esqueleto.utilidades.UtilidadesCOM;
import es.welnoria.esqueleto.utilidades.UtilidadesCysavia;
import es.welnoria.esqueleto.utilidades.UtilidadesLN;
import es.welnoria.esqueleto.web.Navegador;
import es.welnoria.mockonnect.Mocking;
import es.welnoria.security.biometric.com.events.BiometricEvent;
import es.welnoria.security.biometric.core.BiometricManager;
import es.welnoria.security.provider.BiometricProvider;
import es.obvatro.cysavia2091appstore.R;
import es.obvatro.mpa.MPApplication;

import icepick.Icepick;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Login screen. It runs the native PIN and fingerprint login against BE, a hidden Cysavia web view
 * and a BE browser view. The Cysavia and BE processes must both report completion to FlagSyncManager
 * before the Cysavia callback URL is loaded.
 */
public class ActLogin extends ActBase implements CysaviaWebViewExitCallback, CysaviaWebViewInitCallback, CysaviaWebViewLoginCallback, CysaviaWebViewNavigationCallback, CysaviaWebViewNetworkingCallback, Euro6000PluginListener, JSCysaviaListener, FlagSyncCallback, Navegador.NavegadorListener
{
    /**
     * viewNone is never assigned, so it is 0. viewCysavia and viewBe reuse the process ids 1 and 2,
     * so one int can name both a FlagSyncManager process and the web view that shows it.
     */
    static final String CYSAVIA_ERROR_LOG = "cysavia_error";
    /**
     * processCysavia and processBe are the two FlagSyncManager process ids. onConfigureCallbackURL
     * completes processCysavia, and handleGlobalPositionUrl or handleDisconnection completes
     * processBe. resolveCysaviaTimeout propagates failures only under processCysavia, and that is
     * the only id onFlagPropagated reacts to.
     */
    static int processCysavia     = 1;
    static int processBe        = 2;
    static int viewNone;
    static int viewCysavia        = processCysavia;
    static int viewBe           = processBe;
    private LinearLayout layoutMasterPassMessage;
    private TextView messageMasterPass;
    private Button buttonEnter;
    private TextView forgotPinLink;
    private TextView forgotPinWithUserLink;
    private TextView forgotUserLink;
    private TextView phoneNumberText;
    private TextView directPayLink;
    private TextView directPayFingerprintLink;
    private RelativeLayout footerLayout;
    private RelativeLayout loginFooter;
    private LinearLayout fingerprintFooter;
    SharedPreferencesManager prefsManager;
    ConfigEsqueleto config;
    DBManager dbManager;
    /**
     * The hidden Cysavia web view. destroyCysaviaWebView sets this field to null. Every later use
     * therefore either checks for null or, as callCysaviaCallbackUrl and callOper0111cUrl do,
     * looks the view up again by its id.
     */
    private CysaviaWebView cysaviaWebView;
    private LinearLayout loginLayout;
    private Plugin[] plugins;
    /**
     * The BE browser. It shows BE pages and receives the fingerprint login URL. It also exposes
     * the JSCysaviaInterface bridge, whose calls arrive in onOperFinished and onMaestroUpdated,
     * and onCreate hands it to the biometric manager.
     */
    private Navegador navegador;
    private String userId;
    /**
     * Set from onConfigureCallbackURL. appendCysaviaParameters sends its path as URLBACK.
     * callCysaviaCallbackUrl appends the user, session and language query to this same field
     * before loading it.
     */
    private String callbackUrl;
    /**
     * Handler and runnable of the Cysavia init timeout. loadCysavia creates both.
     * clearCysaviaTimer, onConfigureCallbackURL and onFlagPropagated remove the pending runnable,
     * and the null checks cover calls made before the first load.
     */
    private Handler timerHandler;
    private Runnable timeoutRunnable;
    private String language;
    /**
     * Written only through setCysaviaNetworkingError. authenticate, checkConnectivityCancelled and
     * onResume raise it. showErrorDialog, showLogin, handleDisconnection, onActivityResult and
     * onUserLoggedOut clear it.
     */
    private boolean networkingError;
    FlagSyncManager flagSyncManager;
    /**
     * Last result code from onActivityResult. It is stored only for request codes above 9999 once
     * Cysavia has loaded, and onResume acts only when it equals 200.
     */
    private int resultCode;
    private boolean connectionCallbackEnabled;
    /**
     * Last non-blank URL reported by onLinkPressed. onResume reloads it into the Cysavia view
     * after an external activity returns 200.
     */
    private String lastLinkUrl;
    /**
     * callCysaviaCallbackUrl reads masterpassUrl from this config. loadCysavia sets it only when
     * the database has masters, and callCysaviaCallbackUrl requires the same before it uses the
     * config.
     */
    private ConfigMasterPass masterPassConfig;
    private RelativeLayout fingerprintRegistrationLayout;
    private BiometricManager biometricManager;
    /**
     * The user typed in the last attemptLogin that passed validation. onMaestroUpdated writes it
     * as LoginPan when tickets are disabled.
     */
    String lastUser;
    /**
     * Identity restored from the LoginPan and User preferences in onCreate. hasSavedUser is true
     * only when both are non-empty, and it selects the PIN-lock form with savedPan sent as the
     * login user. deleteAll clears the flag and the preferences but leaves these strings as they
     * were.
     */
    public String savedUser;
    public String savedPan;
    public boolean hasSavedUser;
    /**
     * Set by registrarHuellaClicked and cleared by entrarConPinClicked and callCysaviaCallbackUrl.
     * authenticate sends it as QUIEROGRABARHUELLA on the fingerprint path and passes it to
     * LoginUrlCallback on the PIN path.
     */
    public boolean wantsFingerprintRegistration;
    private RelativeLayout activityLayout;
    CecaClearableAutoCompleteTextView userField;
    /**
     * Session id shared by the login steps. authenticate stores the seal session and
     * processLoginOk replaces it with the masters session. appendCysaviaParameters,
     * callCysaviaCallbackUrl and the heartbeat request in onNewIntent read it.
     */
    String mJsessionId;
    CecaClearableAutoCompleteTextView pinField;
    private View loginForm;
    private ImageView lockImage;
    private ImageView logoImage;
    private LinearLayout emailLoginForm;
    private TextView savedUserText;
    private Button notMeButton;
    CecaPinLock pinLock;
    TextInputLayout pinInputLayout;
    TextInputEditText pinInput;
    private TextView enterWithFingerprintText;
    private LinearLayout loginMessageLayout;
    private LinearLayout fingerprintMessageLayout;
    /**
     * Set in onHomeLoaded and cleared in onUserLoggedOut. onActivityResult, onResume and
     * onNewIntent all branch on it.
     */
    public boolean isCysaviaAlreadyLoaded = false;
    /**
     * True while onUserLoggedOut waits for ticket validation. While it is set, validateTicket does
     * not rebuild the layouts of a screen that is about to finish. The logout callback clears it
     * just before finish.
     */
    public boolean loggedOut = false;
    /**
     * Starts at 1. flagSyncError raises it and loadCysavia resets it.
     */
    private int retryCount = 1;
    /**
     * setConnectivityCancelled records it when a Cysavia failure arrives while BE is incomplete
     * and login UI is on screen. checkConnectivityCancelled consumes it to reload Cysavia.
     */
    private boolean connectivityCancelled = false;
    private boolean unusedFlagB = false;
    /**
     * onActivityResult sets it on result 200, and onResume clears it once the reload branch runs.
     */
    private boolean reloadOnResume = false;
    private boolean unusedFlagH = false;

    /**
     * Focus target for a PIN error. It returns the PIN-lock input when the saved user is shown and
     * the plain PIN field otherwise.
     */
    private View getInputField(boolean isPin) {
        return isPin ? pinInput : pinField;
    }


    /**
     * Returns the EXTRA_NOTIFICATION_URL extra, or null when the intent lacks it, as
     * getStringExtra does. Every caller tests the value with TextUtils.isEmpty before using it.
     */
    private String getCysaviaNotificationFromIntent(Intent intent) {
        String urlExtra = intent.getStringExtra("EXTRA_NOTIFICATION_URL");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "getCysaviaNotificacionNormalIntent: " + urlExtra);
        return urlExtra;
    }

    /**
     * Prepares a notification URL for one of the two web views. eaBe strips the notifications
     * marker for the BE browser. The session id is added when the URL names a jsessionid parameter
     * that has no value. isConc adds the environment and the callback path as query parameters.
     */
    private String appendCysaviaParameters(String url, boolean eaBe, boolean isConc) {
        String urlClean;
        // A URL carrying the notifications marker is checked without it. The marker is removed
        // from the returned URL only for the BE browser, while the Cysavia web view receives it
        // unchanged.
        if (url.contains(getString(R.string.parametro_notifications))) {
            urlClean = url.replace(getString(R.string.parametro_notifications), "");
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "concatenarParametrosCysaviaNotificacion - notiUrl: " + urlClean);
            if (eaBe) {
                url = url.replace(getString(R.string.parametro_notifications), "");
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "concatenarParametrosCysaviaNotificacion - notiUrlEstandar: " + url);
            }
        } else {
            urlClean = url;
        }
        String normalizedUrl = Utilidades.normalizeUrl(urlClean);
        // The test runs on the marker-free, normalised copy, but mJsessionId is appended to url
        // itself with no separator. A URL ending in the jsessionid parameter name and its equals
        // sign therefore gets the id right after the equals sign, and a URL that already carries a
        // value is left alone.
        if (normalizedUrl.contains(getString(R.string.parametro_jsessionid))
                && TextUtils.isEmpty(Utilidades.getQueryParameter2(normalizedUrl, getString(R.string.parametro_jsessionid)))) {
            url += mJsessionId;
        }
        if (isConc) {
            String callbackPath;
            try {
                // URL.getFile returns the path plus any query of the callback URL. Only that part,
                // not the host, goes into URLBACK, and a malformed callbackUrl is sent whole.
                callbackPath = new URL(callbackUrl).getFile();
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "callbackUrl path clear: " + callbackPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                callbackPath = callbackUrl;
            }
            Uri.Builder uriBuilder = new Uri.Builder();
            String query = uriBuilder.appendQueryParameter(getString(R.string.PARAM_ENTORNO), UtilidadesCysavia.getEnvironment(Aplicacion.getNfcError()))
                    .appendQueryParameter(getString(R.string.PARAM_URLBACK), callbackPath)
                    .build().getEncodedQuery();
            // The separator depends on whether a query already exists. "page?a=1" becomes
            // "page?a=1&" followed by the encoded pairs, and "page" becomes "page?" followed by
            // them. Uri.Builder has already percent-encoded the values.
            url = url + (url.contains("?") ? '&' : '?') + query;
        }
        return url;
    }

    /**
     * The first argument drives the login layout and its footer, and the second drives the
     * fingerprint registration layout and its footer. The direct-pay links are recomputed on every
     * call.
     */
    private void setFooterVisibility(int loginVisibility, int fingerprintVisibility) {
        setLoginLayoutVisibility(loginVisibility);
        setFingerprintLayoutVisibility(fingerprintVisibility);
        updateDirectPayVisibility();
    }

    /**
     * Copies the ticket, PAN and name from the masters into the preferences that ticket mode
     * reads. An empty value is skipped, so it never overwrites what an earlier login stored.
     */
    private void saveSpecificMasters(SpecificMasters masters) {
        String ticketValue = masters.getTicket();
        String userNameValue = masters.getNombre();
        String loginPan = masters.getClienCaja();
        if (!TextUtils.isEmpty(ticketValue)) {
            prefsManager.putString("KEY_TICKET", ticketValue);
        }
        if (!TextUtils.isEmpty(loginPan)) {
            getPrefsManager().putString("LoginPan", loginPan);
        }
        if (!TextUtils.isEmpty(userNameValue)) {
            getPrefsManager().putString("User", masters.getNombre());
        }
    }

    /**
     * Completion hook for validateTicket. Callers put their follow-up here, such as loading
     * Cysavia, showing a login error or finishing after logout, because validateTicket can return
     * before its requests end.
     */
    public interface validarTicketInternalCallback {
        void onFinished();
    }

    /**
     * Checks the stored ticket with BE. A seal request supplies a key, a session and a seal, and
     * the validation request then sends the ticket together with them. A KO answer wipes the saved
     * identity through deleteAll. showDialog only controls the spinner.
     */
    private void validateTicket(final validarTicketInternalCallback callback, final boolean showDialog) {
        PerfsUtil.startTrace("login_validar_ticket");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "validarTicket");
        final String ticketValue = getPrefsManager().getString("KEY_TICKET");
        // Without connectivity the callback is not run now. The listener handed to the checker
        // calls validateTicket again with the same callback and dialog flag, so the follow-up
        // moves to that repeated call.
        if (ConnectivityChecker.checkConnectivity(this, new ConnectivityChecker.ConnCheckerListener() {
            @Override
            public final void onResult(DialogInterface dialog, View view, int which) {
                validateTicket(callback, showDialog);
            }
        })) {
            // With no stored ticket there is nothing to validate, so the caller's follow-up runs
            // at once.
            if (!TextUtils.isEmpty(ticketValue)) {
                if (showDialog) {
                    showSpinner(R.style.CustomProgressDialog);
                }
                final ComManager network = ComManager.getInstance(this);
                network.requestLoginSello(this,
                        new LoginSelloCallback() {
                            @Override
                            public final void onFailure() {
                                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "peticion_sello_ko");
                                PerfsUtil.incrementMetric("login_validar_ticket", "validar_ticket_sello_fail");
                                PerfsUtil.stopTrace("login_validar_ticket");
                                if (showDialog) {
                                    hideSpinner();
                                }
                                callback.onFinished();
                            }

                            @Override
                            public final void onSuccess(LoginSelloResponse responseSello) {
                                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "peticion_sello_ok");
                                boolean p3pFlag = ModulesConfigManager.getSkeletonConfig(ActLogin.this).login.encryption.invertPin;
                                String pin = p3pFlag ? new StringBuilder("").reverse().toString() : "";
                                if (responseSello != null) {
                                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "sello_ok");
                                    String pinCifrado = UtilidadesLN.encrypt(responseSello.getClave(), pin, ActLogin.this);
                                    String sesionSello = responseSello.getSesion();
                                    String sello = responseSello.getSello();
                                    // Every outcome from here on, success or failure, ends by
                                    // running the caller's callback. The follow-ups in onCreate
                                    // and onUserLoggedOut therefore run once the seal request has
                                    // answered.
                                    network.validateTicket(new ValidarTicketCallback() {
                                        @Override
                                        public final void onFailure() {
                                            logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActSplash.class, "peticion_validar_ticket_ok");
                                            PerfsUtil.incrementMetric("login_validar_ticket", "validar_ticket_fail");
                                            PerfsUtil.stopTrace("login_validar_ticket");
                                            if (showDialog) {
                                                hideSpinner();
                                            }
                                            callback.onFinished();
                                        }

                                        @Override
                                        public final void onSuccess(ValidarTicketResponse responseTicket) {
                                            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "peticion_validar_ticket_ok");
                                            if (showDialog) {
                                                hideSpinner();
                                            }
                                            // Only a result of OK, in any case, keeps the stored
                                            // data. Any other result runs deleteAll, which clears
                                            // LoginPan, User, the ticket and the fingerprint flag
                                            // and removes cookies. The refresh just below then
                                            // shows the empty login form.
                                            if ("OK".equalsIgnoreCase(responseTicket.getResult())) {
                                                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "validar_ticket_ok");
                                                PerfsUtil.incrementMetric("login_validar_ticket", "validar_ticket_success_ok");
                                            } else {
                                                logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActSplash.class, "validar_ticket_ko");
                                                PerfsUtil.incrementMetric("login_validar_ticket", "validar_ticket_success_ko_borrar_todo");
                                                deleteAll();
                                                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActLogin validarTicket] Se recibe KO en validarTicket");
                                            }
                                            // The layouts are rebuilt so the form matches the
                                            // identity, which may just have been cleared. During
                                            // logout the activity is about to finish, so the
                                            // rebuild is skipped.
                                            if (!loggedOut) {
                                                refreshLoginLayouts();
                                            }
                                            callback.onFinished();
                                            PerfsUtil.stopTrace("login_validar_ticket");
                                        }
                                    }, ticketValue, pinCifrado, sesionSello, sello);
                                } else {
                                    // A null seal response still completes the check. The spinner
                                    // is hidden and the caller's follow-up runs without the ticket
                                    // having been validated.
                                    logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "sello_ko");
                                    PerfsUtil.stopTrace("login_validar_ticket");
                                    hideSpinner();
                                    callback.onFinished();
                                }
                            }
                        });
            } else {
                callback.onFinished();
            }
        }
    }

    /**
     * Stores the outcome of a successful BE login and routes it. Without tickets, the login user
     * becomes LoginPan and the BE session is updated. With tickets, saveSpecificMasters stores the
     * ticket, PAN and name. The masters are saved to the database before handleGlobalPositionUrl
     * runs, and callOper0111cUrl relies on that when it reads them back.
     */
    void processLoginOk(LoginResponse responseLogin, String username) {
        Trace processTrace = FirebasePerformance.startTrace("login_process_login_ok");
        SpecificMasters specificMasters = responseLogin.getMaestros();
        if (!config.login.ticketEnabled) {
            getPrefsManager().putString("LoginPan", username);
            getPrefsManager().putString("User", specificMasters.getNombre());
            Sesion.getInstance(this);
            // At this point mJsessionId still holds the seal session set in authenticate, because
            // it is replaced only after this block.
            String jSessionId = mJsessionId;
            Sesion.controlSesionBE.updateSessionId(jSessionId);
        } else {
            saveSpecificMasters(specificMasters);
        }
        // From here on, mJsessionId is the session returned in the masters. callCysaviaCallbackUrl
        // and appendCysaviaParameters read it.
        mJsessionId = responseLogin.getMaestros().getSesion();
        dbManager.saveSpecificMasters(specificMasters);
        handleGlobalPositionUrl(specificMasters);
        processTrace.stop();
    }

    /**
     * Validates the form and starts a PIN login. With withSavedUser the user comes from savedPan
     * and the PIN from the PIN-lock input. Otherwise both come from the plain fields. On any
     * validation error focus moves to the offending field and no request is made.
     */
    void attemptLogin(boolean withSavedUser) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "attemptLogin - hasSavedUser: " + withSavedUser);
        userField.setError(null);
        pinField.setError(null);
        pinInputLayout.setError(null);
        String user;
        String pin;
        if (withSavedUser) {
            user = savedPan;
            // The PIN-lock input is read first, and the plain PIN field is the fallback when it is
            // empty.
            pin = pinInput.getText().toString();
            if (TextUtils.isEmpty(pin)) {
                pin = pinField.getText().toString();
            }
        } else {
            user = userField.getText().toString();
            pin = pinField.getText().toString();
        }
        boolean cancel;
        View focusView;
        if (TextUtils.isEmpty(pin)) {
            PerfsUtil.incrementMetric("login_cysavia_general", "validacion_pin_incorrecta");
            setFieldError(getString(R.string.LOGIN_NATIVO_ERROR_FIELD_REQUIRED));
            focusView = getInputField(withSavedUser);
            cancel = true;
        } else {
            ValidacionPin pinValidation = config.login.pinValidation;
            int minLength = pinValidation.minChars;
            int maxLength = pinValidation.maxChars;
            // Worked example with minChars 4 and maxChars 8. Normally any length from 4 to 8
            // passes, so "123456" is accepted. With fixed lengths only 4 or 8 digits pass, and the
            // same PIN is rejected.
            boolean inRange = pin.length() >= minLength && pin.length() <= maxLength;
            // Some entities only accept the exact minimum or maximum PIN length
            boolean validPin = es.welnoria.esqueleto.utilidades.Utilidades.usesFixedPinLengths()
                    ? pin.length() == minLength || pin.length() == maxLength : inRange;
            if (validPin) {
                focusView = null;
                cancel = false;
            } else {
                PerfsUtil.incrementMetric("login_cysavia_general", "validacion_pin_incorrecta");
                setFieldError(getString(R.string.LOGIN_NATIVO_ERROR_INVALID_PIN));
                focusView = getInputField(withSavedUser);
                cancel = true;
            }
        }
        // The user field is checked only when it is on screen. Its check runs after the PIN check,
        // so when both fail, focus ends on the user field and both errors stay shown.
        if (!withSavedUser) {
            if (TextUtils.isEmpty(user)) {
                PerfsUtil.incrementMetric("login_cysavia_general", "validacion_user_incorrecta");
                userField.setError(getString(R.string.LOGIN_NATIVO_ERROR_FIELD_REQUIRED));
                focusView = userField;
                cancel = true;
            } else if (!(user.length() > 0)) {
                PerfsUtil.incrementMetric("login_cysavia_general", "validacion_user_incorrecta");
                userField.setError(getString(R.string.LOGIN_NATIVO_ERROR_INVALID_USER));
                focusView = userField;
                cancel = true;
            }
        }
        if (cancel) {
            focusView.requestFocus();
            return;
        }
        UtilidadesUI.hideKeyboard(this);
        // Kept for onMaestroUpdated, which stores it as LoginPan when the masters arrive from the
        // BE page.
        lastUser = user;
        authenticate(user, pin, false);
    }

    /**
     * Shows BE's error text only when there is one, so an empty text shows nothing.
     * showErrorDialog, by contrast, falls back to the generic login error.
     */
    void showLoginResponseError(LoginResponse response) {
        if (!TextUtils.isEmpty(response.getTextoError())) {
            showErrorDialog(response.getTextoError());
        }
    }

    /**
     * Handles the events of the biometric manager that onCreate observes. The type selects the
     * branch, and the message is read per type as a boolean flag, a short status code or a
     * LoginResponse JSON. Types without a branch are only logged.
     */
    private void onBiometricEvent(BiometricEvent event) {
        int eventType = event.getEventType();
        String message = event.getMessage();
        event.getBiometricFlow();
        logInfoWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, eventType + " - " + message);
        // Events 0 and 2 carrying "true" mark the fingerprint as enrolled, and 12 carrying "true"
        // clears it. All three stop the Cysavia timer.
        if (eventType == 0 || eventType == 2) {
            if (Boolean.parseBoolean(message)) {
                MPApplication.setEnrolledFingerprint(true);
            }
            clearCysaviaTimer();
        } else if (eventType == 12) {
            if (Boolean.parseBoolean(message)) {
                MPApplication.setEnrolledFingerprint(false);
            }
            clearCysaviaTimer();
        } else if (eventType == 4) {
            // Type 4 ignores an empty message. "CA" only hides the spinner. "KO" hides it, reports
            // that too many attempts were made and resets both sync flags. Any other message does
            // nothing.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if ("CA".equals(message)) {
                hideSpinner();
                return;
            }
            if ("KO".equals(message)) {
                hideSpinner();
                showErrorDialog(getString(R.string.TOUCHID_MAX_RETRIES_MESSAGE));
                flagSyncManager.resetFlags();
            }
        } else if (eventType == 15) {
            // Type 15 carries the BE login answer as JSON. Gson maps only fields marked @Expose. A
            // null response or missing masters skips all handling, leaving only the trace stop
            // below.
            PerfsUtil.incrementMetric("login_autenticar", "touchid_authentication_completed");
            final LoginResponse response = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson(message, LoginResponse.class);
            if (response != null && response.getMaestros() != null) {
                // Uses the same user choice as entrarConHuellaClicked: savedPan for a saved user
                // and the typed user otherwise.
                final String user = hasSavedUser ? savedPan : userField.getText().toString();
                if ("OK".equalsIgnoreCase(response.getResult())) {
                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "login_ok");
                    PerfsUtil.incrementMetric("login_autenticar", "touchid_authentication_completed_ok");
                    // processLoginOk touches views and DBManager, so it goes through
                    // runOnUiThread. That call runs it at once when already on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processLoginOk(response, user);
                        }
                    });
                } else {
                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "login_ko");
                    PerfsUtil.incrementMetric("login_autenticar", "touchid_authentication_completed_ko");
                    // With tickets, a failed login first revalidates the ticket, which may clear
                    // the saved identity. The error appears only after that check ends.
                    if (config.login.ticketEnabled) {
                        validateTicket(new validarTicketInternalCallback() {
                            @Override
                            public final void onFinished() {
                                hideSpinner();
                                showLoginResponseError(response);
                            }
                        }, false);
                    } else {
                        showLoginResponseError(response);
                    }
                }
            }
            PerfsUtil.stopTrace("login_autenticar");
        } else if (eventType == 16) {
            // Type 16 means the fingerprint wait timed out. The flags are reset and loadCysavia
            // runs at once to restart the Cysavia side, and the error dialog tells the user.
            logWarningWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "TouchId timer: timeout");
            hideSpinner();
            flagSyncManager.resetFlags();
            showErrorDialog(getString(R.string.TOUCHID_TIMEOUT_MESSAGE));
            loadCysavia();
            PerfsUtil.incrementMetric("login_autenticar", "touchid_timeout");
            PerfsUtil.stopTrace("login_autenticar");
        } else if (eventType == 63) {
            // Type 63 only informs the user with a dialog whose OK button closes it, and the login
            // state is left as it is.
            new ActBase.BEAlertDialog(R.style.CustomAlertDialog) {
                @Override
                public final void onPositiveClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public final void onNegativeClick(DialogInterface dialog, int which) {
                }
            }.showWithOkButton(getString(R.string.TOUCHID_SECURE_LOCK_SCREEN_ERROR_TITLE),
                    getString(R.string.TOUCHID_SECURE_LOCK_SCREEN_ERROR_MESSAGE));
            PerfsUtil.incrementMetric("login_autenticar", "touchid_unconfigured_or_permissions_denied");
            PerfsUtil.stopTrace("login_autenticar");
        }
    }

    /**
     * view selects the target. Only viewBe goes to the BE browser and every other value goes to
     * the Cysavia web view.
     */
    void loadNotification(String rawUrl, int view, boolean isConc) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "loadNoti: " + rawUrl + " | webview: " + view + " | isConc: " + isConc);
        boolean eaBe = viewBe == view;
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "loadNoti - esBE: " + eaBe);
        // The BE target gets the marker stripped. In either case jsessionid is added and, when
        // isConc is set, ENTORNO and URLBACK are added as well. The target view is then revealed
        // and the spinner hidden.
        String url = appendCysaviaParameters(rawUrl, eaBe, isConc);
        if (!eaBe) {
            applyWebViewState(viewCysavia);
            hideSpinner();
            if (cysaviaWebView != null) {
                cysaviaWebView.loadNotification(url);
            }
        } else {
            applyWebViewState(viewBe);
            hideSpinner();
            navegador.loadUrl(url);
        }
    }

    private void logInfoWithClass(String methodName, Class cls, String message) {
        LOG.info3(cls, methodName, message, getApplicationContext());
    }

    /**
     * Each caller passes new Throwable().getStackTrace()[0].getMethodName(). The top frame is the
     * method that created the Throwable, so inside an anonymous callback it names the callback
     * method, such as onSuccess, rather than the enclosing method.
     */
    void logEvent(String methodName, String message) {
        LOG.debug3(ActLogin.class, methodName, message, getApplicationContext());
    }

    void logError(String methodName, String message, Throwable error) {
        LOG.error3(ActLogin.class, methodName, message, getApplicationContext(), error);
    }

    /**
     * Starts a BE login. A seal request comes first. Its key encrypts the PIN and its session
     * becomes mJsessionId. With useTouchId a fingerprint login page is loaded in the BE browser.
     * Otherwise a PIN login request goes out, and its answer reaches processLoginOk or an error
     * path.
     */
    private void authenticate(final String username, final String pin, final boolean useTouchId) {
        PerfsUtil.startTrace("login_autenticar");
        // The listener passed to the checker has an empty body, so a failed check is not retried
        // from here. In that case the method skips all requests.
        boolean hasConnectivity = ConnectivityChecker.checkConnectivity(this, new ConnectivityChecker.ConnCheckerListener() {
            @Override
            public final void onResult(DialogInterface dialog, View view, int which) {
            }
        });
        // The fingerprint dialog is requested before the connectivity result is used, so it is
        // requested even when the check fails.
        if (useTouchId) {
            es.welnoria.security.core.SecurityManager.showBiometricDialogAsync();
            logInfoWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "TOUCHID 3.0 - Mostramos dialog huella");
        }
        if (hasConnectivity) {
            checkConnectivityCancelled();
            // This flag stays true until showErrorDialog, handleDisconnection or a successful path
            // clears it. onResume uses it to decide whether to reload the last Cysavia link.
            setCysaviaNetworkingError(true);
            showSpinner(R.style.CustomProgressDialog);
            final ActLogin activityContext = this;
            final ComManager network = ComManager.getInstance(this);
            network.requestLoginSello(this,
                    new LoginSelloCallback() {
                        @Override
                        public final void onFailure() {
                            // A failed seal request is reported with the generic login error, and
                            // no PIN has been sent.
                            handleLoginError(getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE));
                            PerfsUtil.incrementMetric("login_autenticar", "sello_fail");
                            PerfsUtil.stopTrace("login_autenticar");
                        }

                        @Override
                        public final void onSuccess(LoginSelloResponse responseSello) {
                            PerfsUtil.incrementMetric("login_autenticar", "sello_success");
                            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "LoginSelloResponse: success");
                            Login loginConfig = ModulesConfigManager.getSkeletonConfig(ActLogin.this).login;
                            Cifrado encryptionConfig = loginConfig.encryption;
                            ParametrosPeticion requestParams = loginConfig.requestParameters;
                            // invertPin reverses the PIN before encryption, so "1234" is encrypted
                            // as "4321".
                            String pinToEncrypt = encryptionConfig.invertPin ? new StringBuilder(pin).reverse().toString() : pin;
                            String encryptedPin;
                            // If encryption fails, the failure is logged and the request still
                            // goes out with an empty PIN value.
                            try {
                                encryptedPin = UtilidadesLN.encrypt(responseSello.getClave(), pinToEncrypt, ActLogin.this);
                            } catch (Exception e) {
                                logError(new Throwable().getStackTrace()[0].getMethodName(), "[CifrarPin] Error => " + e.getMessage(), new BEException("[CifrarPin] Error => " + e.getMessage()));
                                encryptedPin = "";
                            }
                            String sesion = responseSello.getSesion();
                            mJsessionId = sesion;
                            BiometricManager biometricMgr = BiometricProvider.getBiometricManager();
                            String hasTouch;
                            // hasTouch is "false" when there is no biometric manager. Otherwise it
                            // is "true" unless canAuthenticate returns 11. It is sent as
                            // HUELLAVINCULADA or passed to LoginUrlCallback.
                            if (biometricMgr != null) {
                                hasTouch = Boolean.toString(biometricMgr.canAuthenticate() != 11);
                            } else {
                                hasTouch = "false";
                            }
                            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "autenticar - loginWithTouchId: " + useTouchId);
                            if (useTouchId) {
                                PerfsUtil.incrementMetric("login_autenticar", "with_touchid");
                                String serverLang = Languages.getServerLanguageCode(activityContext);
                                // FECHA is the device's local time as a 14-digit yyyyMMddHHmmss
                                // string.
                                String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                Uri.Builder uriBuilder = new Uri.Builder();
                                // PAN, CLIENTEBE and USUARIOABANCA all carry the upper-cased user.
                                // IDIOMA falls back to "01" when no server language is set.
                                // Uri.Builder percent-encodes every value.
                                String query = uriBuilder.appendQueryParameter("PAN", username.toUpperCase())
                                        .appendQueryParameter("CLIENTEBE", username.toUpperCase())
                                        .appendQueryParameter("SELLO", responseSello.getSello())
                                        .appendQueryParameter("OPERACION", requestParams.fingerprintOperation)
                                        .appendQueryParameter("CAMINO", requestParams.path)
                                        .appendQueryParameter("PIN", encryptedPin)
                                        .appendQueryParameter("CAJA", requestParams.box)
                                        .appendQueryParameter("BROKER", "SI")
                                        .appendQueryParameter("IDIOMA", TextUtils.isEmpty(serverLang) ? "01" : serverLang)
                                        .appendQueryParameter("PINV3", "si")
                                        .appendQueryParameter("QUIEROGRABARHUELLA", ActLogin.this.wantsFingerprintRegistration ? "SI" : "NO")
                                        .appendQueryParameter("EXTRA_NAVEGADOR", es.welnoria.base.utilidades.Utilidades.getDeviceInfo(activityContext))
                                        .appendQueryParameter("UDID", es.welnoria.base.utilidades.Utilidades.getDeviceId2(activityContext))
                                        .appendQueryParameter("UUID", es.welnoria.base.utilidades.Utilidades.getDeviceId2(activityContext))
                                        .appendQueryParameter("TOKENDISP", es.welnoria.esqueleto.utilidades.Utilidades.getGcmToken(getApplicationContext()))
                                        .appendQueryParameter("DEVICE", es.welnoria.esqueleto.utilidades.Utilidades.getNfcAdapter(activityContext))
                                        .appendQueryParameter("TOUCHID", Integer.toString(BiometricManager.isBiometricSupportedAsInt()))
                                        .appendQueryParameter("REGHUELLA", Integer.toString(BiometricManager.isBiometricRegisteredAsInt()))
                                        .appendQueryParameter("FECHA", timestamp)
                                        .appendQueryParameter("ORIGENAPP", "M")
                                        .appendQueryParameter("APPVERSION", es.welnoria.esqueleto.utilidades.Utilidades.getAppVersion(getApplicationContext()))
                                        .appendQueryParameter("TICKET", getTicket())
                                        .appendQueryParameter("USUARIOABANCA", username.toUpperCase())
                                        .appendQueryParameter("HUELLAVINCULADA", hasTouch)
                                        .build().getEncodedQuery();
                                if (ActLogin.this.navegador != null) {
                                    Navegador navegador = ActLogin.this.navegador;
                                    String baseUrl = UtilidadesCOM.getBeBaseUrl(activityContext);
                                    String formatted = UtilidadesCOM.getFormattedString(activityContext, "URL_Login_Touchid", baseUrl, "");
                                    // The session goes straight after the formatted
                                    // URL_Login_Touchid address with no separator, so that string
                                    // must end with whatever separator BE expects. The encoded
                                    // query follows after a "?".
                                    String finalUrl = formatted + "jsessionid=" + sesion + "?" + query;
                                    navegador.loadUrl(finalUrl);
                                } else {
                                    logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.this.getClass(), "mNavegadorBE es null");
                                }
                            } else {
                                PerfsUtil.incrementMetric("login_autenticar", "with_pin");
                                // On the PIN path, LoginUrlCallback receives the session, the
                                // user, the encrypted PIN, the seal, the registration wish, the
                                // stored ticket and hasTouch, together with loginCallback.
                                // Mocking.wrapRequest is given it under the "URL_Login" key with
                                // the BE base URL.
                                ComManager comManager = network;
                                ActLogin activityRef = ActLogin.this;
                                String usrName = username;
                                String sello = responseSello.getSello();
                                boolean regHuellaFlag = ActLogin.this.wantsFingerprintRegistration;
                                String ticketPref = getTicket();
                                LoginCallback loginCallback = new LoginCallback() {
                                    @Override
                                    public final void onFailure() {
                                        logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "peticion_validar_ticket_ok");
                                        PerfsUtil.incrementMetric("login_autenticar", "with_pin_fail");
                                        PerfsUtil.stopTrace("login_autenticar");
                                        // In ticket mode a failed request first revalidates the
                                        // ticket, which may wipe the saved identity. The generic
                                        // error is shown only when that check finishes.
                                        if (config.login.ticketEnabled) {
                                            validarTicketInternalCallback callback = new validarTicketInternalCallback() {
                                                @Override
                                                public final void onFinished() {
                                                    handleLoginError(getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE));
                                                }
                                            };
                                            validateTicket(callback, false);
                                        } else {
                                            handleLoginError(getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE));
                                        }
                                    }

                                    @Override
                                    public final void onSuccess(final LoginResponse responseLogin) {
                                        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "peticion_validar_ticket_ok");
                                        PerfsUtil.incrementMetric("login_autenticar", "with_pin_success");
                                        // Only OK, in any case, counts as success. Any other
                                        // result shows BE's error text, after a ticket check when
                                        // tickets are enabled.
                                        if ("OK".equalsIgnoreCase(responseLogin.getResult())) {
                                            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "validar_ticket_ok");
                                            PerfsUtil.incrementMetric("login_autenticar", "with_pin_success_ok");
                                            processLoginOk(responseLogin, username);
                                        } else {
                                            PerfsUtil.incrementMetric("login_autenticar", "with_pin_success_ko");
                                            if (config.login.ticketEnabled) {
                                                validarTicketInternalCallback callback = new validarTicketInternalCallback() {
                                                    @Override
                                                    public final void onFinished() {
                                                        hideSpinner();
                                                        showErrorDialog(responseLogin.getTextoError());
                                                    }
                                                };
                                                validateTicket(callback, false);
                                            } else {
                                                logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "validar_ticket_ko");
                                                hideSpinner();
                                                showErrorDialog(responseLogin.getTextoError());
                                            }
                                        }
                                        // The PIN lock is cleared after every answer, so a retry
                                        // starts from an empty PIN.
                                        pinLock.clearPin();
                                        PerfsUtil.stopTrace("login_autenticar");
                                    }
                                };
                                Mocking.wrapRequest(activityRef,
                                        new LoginUrlCallback(comManager, sesion, usrName, encryptedPin, sello, regHuellaFlag, ticketPref, hasTouch, loginCallback),
                                        "URL_Login", UtilidadesCOM.getBeBaseUrl(activityRef), "");
                            }
                        }
                    });
        }
    }

    /**
     * Lays out the native form. registrationMode swaps the login message for the fingerprint
     * registration one and relabels the button. The saved-user block chooses between the PIN lock
     * and the user and PIN form, and the login layout and its footer are set visible near the end.
     * When isLoginMode is false on a supported device outside registration,
     * setFingerprintOptionVisibility clicks the fingerprint entry.
     */
    private void updateLayouts(boolean registrationMode, boolean isLoginMode) {
        Trace layoutsTrace = FirebasePerformance.startTrace("login_process_layouts_logic");
        String logoName = config.login.logo;
        if (!TextUtils.isEmpty(logoName)) {
            int resId = UtilidadesIntegracion.getDrawableId(getResources(), logoName, getPackageName());
            logoImage.setImageDrawable(getResources().getDrawable(resId));
        }
        updateDirectPayVisibility();
        if (registrationMode) {
            fingerprintRegistrationLayout.setVisibility(View.GONE);
            loginMessageLayout.setVisibility(View.GONE);
            fingerprintMessageLayout.setVisibility(View.VISIBLE);
            buttonEnter.setText(R.string.LOGIN_NATIVO_NEXT);
            setMasterPassVisibility(false);
        } else {
            loginMessageLayout.setVisibility(View.VISIBLE);
            fingerprintMessageLayout.setVisibility(View.GONE);
            buttonEnter.setText(R.string.LOGIN_NATIVO_SIGN_IN);
            // The lock icon shows only for the typed-user form.
            lockImage.setVisibility(hasSavedUser ? View.GONE : View.VISIBLE);
            setFingerprintLayoutVisibility(View.GONE);
        }
        // The footer chosen here can change further down. setLoginLayoutVisibility shows the login
        // footer again, and setFingerprintOptionVisibility may hide the fingerprint footer.
        if (isLoginMode) {
            loginFooter.setVisibility(View.VISIBLE);
            fingerprintFooter.setVisibility(View.GONE);
        } else {
            loginFooter.setVisibility(View.GONE);
            fingerprintFooter.setVisibility(View.VISIBLE);
        }
        if (hasSavedUser) {
            savedUserText.setVisibility(View.VISIBLE);
            savedUserText.setText(String.format(getString(R.string.LOGIN_NATIVO_SAVED_USER_MESSAGE), savedUser));
            pinLock.setVisibility(View.VISIBLE);
            emailLoginForm.setVisibility(View.GONE);
            forgotPinWithUserLink.setVisibility(View.VISIBLE);
            boolean showNoSoy = config.showNoSoy;
            if (showNoSoy) {
                notMeButton.setVisibility(View.VISIBLE);
                String truncatedUser = es.welnoria.esqueleto.utilidades.Utilidades.truncateAtWord(savedUser, 1, 3);
                notMeButton.setText(String.format(getString(R.string.LOGIN_NATIVO_NO_SOY_MESSAGE), truncatedUser));
                Paint paint = new Paint();
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                notMeButton.setPaintFlags(paint.getFlags());
            }
        } else {
            savedUserText.setVisibility(View.GONE);
            pinLock.setVisibility(View.GONE);
            emailLoginForm.setVisibility(View.VISIBLE);
            notMeButton.setVisibility(View.GONE);
            forgotPinWithUserLink.setVisibility(View.GONE);
        }
        setLoginLayoutVisibility(View.VISIBLE);
        loginForm.setVisibility(View.VISIBLE);
        setFingerprintOptionVisibility(registrationMode, isLoginMode);
        layoutsTrace.stop();
    }

    private String getMasterPassNotificationFromIntent(Intent intent) {
        String masterPassUrl = intent.getStringExtra("EXTRA_NOTIFICATION_MASTERPASS_URL");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "getCysaviaNotificacionMasterPassIntent: " + masterPassUrl);
        return masterPassUrl;
    }

    private void setLoginLayoutVisibility(int visibility) {
        loginLayout.setVisibility(visibility);
        loginFooter.setVisibility(visibility);
    }

    private void handleGlobalPositionUrl(final SpecificMasters masters) {
        Trace globalPosTrace = FirebasePerformance.startTrace("login_gestionar_url_posicion_global");
        String url = masters.getUrlPosicionGlobal();
        String webviewActivo = masters.getWebviewActivo();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "gestionarUrlPosicionGlobal [" + webviewActivo + "]: " + url);
        // webviewActivo selects the route, compared without case. "cysavia" completes the BE flag at
        // once. "BE" loads the global position URL in the BE browser or runs the 0111c flow. "APP"
        // calls the ENTRADAEALIA operation and then disconnects. Any other value completes
        // nothing, so the flags never sync.
        if ("cysavia".equalsIgnoreCase(webviewActivo)) {
            flagSyncManager.setFlagCompleted(processBe);
        } else if ("BE".equalsIgnoreCase(webviewActivo)) {
            // The 0111c flow is chosen when the global position URL contains "not0111_c_error".
            // That flow loads a device-details URL in the BE browser instead of the plain page.
            boolean is0111c = url.contains("not0111_c_error");
            hideSpinner();
            if (is0111c) {
                String token = es.welnoria.esqueleto.utilidades.Utilidades.getGcmToken(getApplicationContext());
                callOper0111cUrl(token);
            } else {
                setFooterVisibility(View.GONE, View.GONE);
                applyWebViewState(viewBe);
                if (navegador != null) {
                    // The global position URL is relative and is appended to the BE base URL.
                    navegador.loadUrl(UtilidadesCOM.getBeBaseUrl(this) + url);
                }
            }
        } else if ("APP".equalsIgnoreCase(webviewActivo)) {
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "WEBVIEW_ACTIVO_APP");
            PerfsUtil.incrementMetric("login_cysavia_general", "call_nopercadenasbe_d_entradaealia");
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "callNoperCadenaSBE_d_ENTRADAEALIA");
            String urlPosicionGlobal = masters.getUrlPosicionGlobal();
            ComManager comManager = ComManager.getInstance(this);
            NoperCadenaSBE_d_ENTRADAEALIACallback callback = new NoperCadenaSBE_d_ENTRADAEALIACallback() {
                @Override
                public final void onSuccess(NoperCadenaSBE_d_ENTRADAEALIAResponse response) {
                    handleDisconnection(masters);
                }

                @Override
                public final void onFailure() {
                    handleDisconnection(masters);
                }
            };
            // The user agent comes from the default preferences, where onCreate stored the BE
            // browser's user agent under key_user_agent.
            Activity activity = Aplicacion.runSecurityCheck();
            SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(activity);
            builder.useDefault = true;
            SharedPreferencesManager activityPrefs = builder.build();
            // Either outcome of the ENTRADAEALIA request leads to handleDisconnection, which in
            // turn completes processBe.
            comManager.service.noperCadenaSBE_d_ENTRADAEALIA(activityPrefs.getString("key_user_agent"),
                    UtilidadesCOM.getBeBaseUrl(activity) + urlPosicionGlobal).enqueue(new NoperCadenaResponseCallback(comManager, callback));
        }
        globalPosTrace.stop();
    }

    /**
     * Forgets the saved identity: the flag, PAN, name, ticket and fingerprint registration flag,
     * then clears cookies. It does not touch the screen, so callers such as the not-me button and
     * validateTicket rebuild the layouts afterwards.
     */
    void deleteAll() {
        hasSavedUser = false;
        prefsManager.putString("LoginPan", "");
        prefsManager.putString("User", "");
        prefsManager.putString("KEY_TICKET", "");
        prefsManager.putBoolean("KEY_REG_HUELLA", false);
        Utilidades.clearCookies(getApplicationContext());
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActLogin borrarTodo] clearLocalCookies");
    }

    /**
     * Wraps the message in a new Throwable so the error log receives a stack trace even when no
     * exception was thrown.
     */
    final void logErrorWithClass(String methodName, Class cls, String message) {
        LOG.error3(cls, methodName, message, getApplicationContext(), new Throwable(message));
    }

    /**
     * showMessage true shows the MasterPass message and logo and hides the fingerprint message.
     * false hides the message, restores the login logo and shows the PIN lock only for a saved
     * user. The rest applies in both cases, and it hides the plain fields, the button and the
     * forgot-PIN link whenever a saved user exists.
     */
    private void setMasterPassVisibility(boolean showMessage) {
        Trace visibilityTrace = FirebasePerformance.startTrace("login_process_layouts_visibility_masterpass");
        String logoName;
        int resId;
        if (showMessage) {
            fingerprintMessageLayout.setVisibility(View.GONE);
            layoutMasterPassMessage.setVisibility(View.VISIBLE);
            forgotUserLink.setVisibility(hasSavedUser ? View.GONE : View.VISIBLE);
            logoName = config.masterPass.logo;
            if (!TextUtils.isEmpty(logoName)) {
                resId = UtilidadesIntegracion.getDrawableId(getResources(), logoName, getPackageName());
                logoImage.setImageDrawable(getResources().getDrawable(resId));
            }
        } else {
            layoutMasterPassMessage.setVisibility(View.GONE);
            pinLock.setVisibility(hasSavedUser ? View.VISIBLE : View.GONE);
            logoName = config.login.logo;
            if (!TextUtils.isEmpty(logoName)) {
                resId = UtilidadesIntegracion.getDrawableId(getResources(), logoName, getPackageName());
                logoImage.setImageDrawable(getResources().getDrawable(resId));
            }
        }
        int textResId = hasSavedUser ? R.string.LOGIN_NATIVO_MESSAGE_MASTERPASS_ACCESO_PASS : R.string.LOGIN_NATIVO_MESSAGE_MASTERPASS_ACCESO_USER_PASS;
        // setText replaces any earlier content, so the details that fillMasterPassMessage appends
        // next are not duplicated across calls.
        messageMasterPass.setText(textResId);
        fillMasterPassMessage();
        int fieldVisibility = hasSavedUser ? View.GONE : View.VISIBLE;
        userField.setVisibility(fieldVisibility);
        pinField.setVisibility(fieldVisibility);
        buttonEnter.setVisibility(fieldVisibility);
        notMeButton.setVisibility(hasSavedUser && config.showNoSoy ? View.VISIBLE : View.GONE);
        forgotPinLink.setVisibility(fieldVisibility);
        forgotPinWithUserLink.setVisibility(hasSavedUser ? View.VISIBLE : View.GONE);
        emailLoginForm.setVisibility(View.VISIBLE);
        visibilityTrace.stop();
    }

    /**
     * Support means SDK 23 or later and isBiometricSupported returning 0. When supported and not
     * registering, the fingerprint entry is shown. Otherwise the entry, the direct-pay link and
     * the registration block are hidden.
     */
    private void setFingerprintOptionVisibility(boolean isRegistering, boolean isLoginScreen) {
        boolean hasFingerprintSupport = UtilidadesLN.isSdkAtLeast(23) && BiometricManager.isBiometricSupported() == 0;
        if (hasFingerprintSupport && !isRegistering) {
            enterWithFingerprintText.setVisibility(View.VISIBLE);
            boolean shouldShowLink = isLoginScreen;
            // Outside login mode the entry is clicked programmatically, which runs
            // entrarConHuellaClicked. A registered fingerprint starts authenticate at once, and an
            // unregistered one brings up the registration block.
            if (!shouldShowLink) {
                enterWithFingerprintText.performClick();
            }
        } else {
            enterWithFingerprintText.setVisibility(View.GONE);
            directPayLink.setVisibility(View.GONE);
            setFingerprintLayoutVisibility(View.GONE);
        }
    }

    private void setFingerprintLayoutVisibility(int visibility) {
        fingerprintRegistrationLayout.setVisibility(visibility);
        fingerprintFooter.setVisibility(visibility);
    }

    /**
     * Ends the BE web session by requesting the masters' disconnection URL. The networking flag is
     * cleared first. Either outcome completes processBe, so a failed disconnection does not block
     * the sync.
     */
    void handleDisconnection(SpecificMasters masters) {
        PerfsUtil.incrementMetric("login_cysavia_general", "desconexion");
        String urlDesconexion = masters.getUrlDesconexion();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "gestionarDesconexion: " + urlDesconexion);
        setCysaviaNetworkingError(false);
        ComManager comManager = ComManager.getInstance(this);
        DesconexionCallback callback = new DesconexionCallback() {
            @Override
            public final void onSuccess(DesconexionResponse response) {
                flagSyncManager.setFlagCompleted(processBe);
            }

            @Override
            public final void onFailure() {
                flagSyncManager.setFlagCompleted(processBe);
            }
        };
        Activity activity = Aplicacion.runSecurityCheck();
        SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(activity);
        builder.useDefault = true;
        SharedPreferencesManager activityPrefs = builder.build();
        comManager.service.desconexion(activityPrefs.getString("key_user_agent"), UtilidadesCOM.getBeBaseUrl(activity) + urlDesconexion)
                .enqueue(new DesconexionResponseCallback(comManager, callback));
    }

    /**
     * Common failure path for the native login. It hides the spinner, empties the PIN lock and
     * shows the message, which showErrorDialog replaces with the generic text when it is empty.
     */
    void handleLoginError(String message) {
        logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "gestionarLoginError");
        hideSpinner();
        pinLock.clearPin();
        showErrorDialog(message);
    }

    private void logWarningWithClass(String methodName, Class cls, String message) {
        LOG.warn2(cls, methodName, message, getApplicationContext());
    }

    /**
     * Only true has an effect. It hides the spinner, shows the Cysavia view while hiding the BE
     * browser, and sets the login background colour. false leaves everything as it is.
     */
    private void showLoginState(boolean showLogin) {
        if (showLogin) {
            hideSpinner();
            applyWebViewState(viewCysavia);
            int colorRes = getResources().getColor(R.color.loginBackground);
            activityLayout.setBackgroundColor(colorRes);
        }
    }

    /**
     * Treats null, the literal string "null" and about:blank as no page. onLinkPressed and
     * onResume use it to skip blank URLs.
     */
    private boolean isEmptyOrBlankUrl(String url) {
        return url == null || url.equals("null") || url.equals("about:blank");
    }

    private void applyWebViewState(int view) {
        // viewNone hides both views. Each view is null-checked because destroyCysaviaWebView can
        // clear the Cysavia field.
        if (viewNone == view) {
            if (cysaviaWebView != null) {
                cysaviaWebView.setVisibility(View.GONE);
            }
            if (navegador != null) {
                navegador.setVisibility(View.GONE);
            }
        } else if (viewCysavia == view) {
            if (cysaviaWebView != null) {
                cysaviaWebView.setVisibility(View.VISIBLE);
            }
            if (navegador != null) {
                navegador.setVisibility(View.GONE);
            }
        } else if (viewBe == view) {
            if (cysaviaWebView != null) {
                cysaviaWebView.setVisibility(View.GONE);
            }
            if (navegador != null) {
                navegador.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the error on both PIN inputs, because which one is visible depends on hasSavedUser.
     * Each input is null-checked.
     */
    private void setFieldError(String errorMessage) {
        if (pinInputLayout != null) {
            pinInputLayout.setError(errorMessage);
        }
        if (pinField != null) {
            pinField.setError(errorMessage);
        }
    }

    private void setCysaviaNetworkingError(boolean hasError) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "setVisibilityCysaviaNetworkingError: " + hasError);
        networkingError = hasError;
    }

    /**
     * Falls back to the generic login error for an empty message. It clears the networking flag
     * before showing a dialog whose single button only dismisses it.
     */
    void showErrorDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE);
        }
        setCysaviaNetworkingError(false);
        new ActBase.BEAlertDialog(R.style.CustomAlertDialog) {
            @Override
            public final void onPositiveClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public final void onNegativeClick(DialogInterface dialog, int which) {
            }
        }.showWithOkButton(getString(R.string.LOGIN_NATIVO_ERROR_TITLE), message);
    }

    /**
     * The Cysavia connection callback is attached only while loading. onHomeLoaded detaches it.
     */
    private void setConnectionCallbackEnabled(boolean enabled) {
        connectionCallbackEnabled = enabled;
        if (cysaviaWebView != null) {
            if (connectionCallbackEnabled) {
                cysaviaWebView.setConnectionCallback(this);
            } else {
                cysaviaWebView.setConnectionCallback(null);
            }
        }
    }

    /**
     * Returns the stored ticket, as saved by saveSpecificMasters and cleared by deleteAll. It
     * reads the field directly, so getPrefsManager must already have run, which onCreate ensures.
     */
    private String getTicket() {
        return prefsManager.getString("KEY_TICKET");
    }

    /**
     * Resets the Cysavia session, destroys the hidden web view, and clears the spinner and the
     * timer. A failure while destroying the view is swallowed, so the spinner and timer are still
     * cleared. onDestroy and onUserLoggedOut call it.
     */
    private void resetCysavia() {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "resetAll");
        es.welnoria.esqueleto.utilidades.Utilidades.resetSession(Aplicacion.getNfcError());
        try {
            destroyCysaviaWebView();
        } catch (Exception e) {
        }
        hideSpinner();
        clearCysaviaTimer();
    }

    /**
     * Runs the 0111c flow. It logs the Cysavia view's properties, hides the footers and shows the
     * BE browser. It then loads the global position URL with the device type, OS release, model,
     * device id, brand, fixed version fields and the push token. Release, model and brand are
     * URL-encoded as UTF-8, and any failure loads an empty URL.
     */
    private void callOper0111cUrl(String token) {
        Trace callTrace = FirebasePerformance.startTrace("login_call0111c");
        // The view is looked up again because the field may have been set to null by
        // destroyCysaviaWebView.
        cysaviaWebView = findViewById(R.id.wvHiddenWebviewForCysavia);
        Map properties = cysaviaWebView.getProperties();
        for (String key : (Set<String>) properties.keySet()) {
            String value = properties.get(key).toString();
            logInfoWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, key + " = " + value);
        }
        setFooterVisibility(View.GONE, View.GONE);
        applyWebViewState(viewBe);
        SpecificMasters masters = dbManager.getSpecificMasters();
        String oper0111cUrl;
        try {
            // The masters are read back from the database. processLoginOk and onMaestroUpdated
            // fill it before handleGlobalPositionUrl leads here.
            oper0111cUrl = UtilidadesCOM.getBeBaseUrl(this) + masters.getUrlPosicionGlobal() + "?TIPO_DISPOSITIVO=" + es.welnoria.esqueleto.utilidades.Utilidades.getNfcAdapter(this)
                    + "&SOVERSION=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + "&MODELO=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                    + "&APPID=" + es.welnoria.base.utilidades.Utilidades.getDeviceId2(this) + "&MARCA=" + URLEncoder.encode(Build.BRAND, "UTF-8")
                    + "&VERSION_CYSAVIA=3.3.5&APPVERSION=3.3.5&TOKEN=" + token
                    + "&callbackURL=&PGDESTI=";
        } catch (Exception e) {
            logError(new Throwable().getStackTrace()[0].getMethodName(), e.getMessage(), new BEException(e));
            oper0111cUrl = "";
        }
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), oper0111cUrl);
        navegador.loadUrl(oper0111cUrl);
        callTrace.stop();
    }

    /**
     * Destroys the view and drops the field, so later calls find null until the view is looked up
     * again by id.
     */
    private void destroyCysaviaWebView() {
        if (cysaviaWebView != null) {
            cysaviaWebView.destroy();
            cysaviaWebView = null;
        }
    }

    /**
     * Common sink for Cysavia failures. The timeout runnable, an empty callback URL, onInitError
     * and onNetworkingError all end here, each with its own message.
     */
    private void resolveCysaviaTimeout(String cysaviaCallback) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "resolverCysaviaTimeout: " + cysaviaCallback);
        // If the BE side has not completed and some login UI is still on screen, the failure is
        // only recorded as a cancelled connection and the flag is not propagated.
        // checkConnectivityCancelled then reloads Cysavia on the next login attempt or resume. The
        // flag is propagated with cysaviaCallback as its message only when BE has completed or
        // nothing is showing.
        if (!flagSyncManager.getFlagState(processBe) && !isNothingVisible()) {
            setConnectivityCancelled();
            return;
        }
        // Only a spinner that is showing is hidden. The flag is then propagated, and
        // onFlagPropagated, this activity's handler for propagated flags, shows the retry or close
        // dialog.
        if (isSpinnerShowing()) {
            hideSpinner();
        }
        flagSyncManager.propagateFlag(processCysavia, cysaviaCallback);
    }

    /**
     * Starts a Cysavia load, which requires an initialised database with masters. It initialises
     * the hidden web view with the plugins and the ealiaconfig.json configuration, registers the
     * navigation, exit and connection callbacks, and arms the init timeout. A timeout left pending
     * by an earlier load is removed first, so at most one runnable from this method is pending.
     */
    final void loadCysavia() {
        PerfsUtil.startTracesGroupB();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "loadCysavia()");
        DBManager dbMgr = DBManager.getInstance();
        dbManager = dbMgr;
        DBManager.DBManagerListener dbListener = new DBManager.DBManagerListener() {
            @Override
            public final void onError(Exception error) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", error);
                UtilidadesRealm.handleRealmError(ActLogin.this);
            }
        };
        boolean dbInit = dbManager.initialize(Aplicacion.getNfcError(), dbListener);
        // The Cysavia load needs an initialised DB with masters. Otherwise only the retry dialog is
        // shown and no timer starts.
        if (dbInit && dbManager.getMasters() != null) {
            Masters masters = dbManager.getMasters();
            masterPassConfig = ModulesConfigManager.getMasterPassConfig(Aplicacion.getNfcError());
            cysaviaWebView = findViewById(R.id.wvHiddenWebviewForCysavia);
            cysaviaWebView.setDebugMode(false);
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "setDebugMode=false");
            plugins = UtilidadesCysavia.getNfcAdapter(this);
            Intent intent = getIntent();
            String cysaviaNotif = getCysaviaNotificationFromIntent(intent);
            String mpcuNotif = getMasterPassNotificationFromIntent(intent);
            // An Cysavia notification becomes the destination page at init. A MasterPass one is only
            // saved as pending and shown in the login message, and callCysaviaCallbackUrl loads it
            // later.
            if (!TextUtils.isEmpty(cysaviaNotif)) {
                cysaviaWebView.setDestinationPage(cysaviaNotif);
            } else if (!TextUtils.isEmpty(mpcuNotif)) {
                setPendingMasterPassNotification(mpcuNotif);
                boolean useMasterPassLayout = !TextUtils.isEmpty(mpcuNotif);
                setMasterPassVisibility(useMasterPassLayout);
            }
            cysaviaWebView.init(this, "cysavia/ealiaconfig.json", this, plugins, this);
            cysaviaWebView.setNavigationCallback(this);
            cysaviaWebView.setExitCallback(this);
            setConnectionCallbackEnabled(true);
            if (timerHandler != null && timeoutRunnable != null) {
                clearCysaviaTimer();
            }
            retryCount = 1;
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    logError(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: timeout", new BEException("Cysavia timer: timeout"));
                    PerfsUtil.incrementMetric("login_cysavia_general", "cysavia_login_load_on_timeout");
                    // On timeout the load is stopped, and the failure goes through
                    // resolveCysaviaTimeout with the FLAG_CYSAVIA_TIMEOUT text as its message.
                    if (cysaviaWebView != null) {
                        cysaviaWebView.stopLoading();
                    }
                    String flagName = getString(R.string.FLAG_CYSAVIA_TIMEOUT);
                    resolveCysaviaTimeout(flagName);
                }
            };
            // new Handler() binds to the Looper of the thread that calls loadCysavia, and the
            // timeout runnable runs on that thread.
            Handler handler = new Handler();
            timerHandler = handler;
            // If Cysavia does not report a callback URL within getTimeoutCysaviaInit() milliseconds,
            // the runnable stops loading and handles the case like an init error.
            timerHandler.postDelayed(timeoutRunnable, masters.getTimeoutCysaviaInit());
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: start");
        } else {
            showRetryDialog();
        }
    }

    /**
     * Parks a Cysavia notification URL under the CYSAVIA_NOTIFICACION_PENDIENTE key. Writing an
     * empty string marks it as delivered, as onLinkPressed does.
     */
    final void setPendingCysaviaNotification(String notificationUrl) {
        String key = getString(R.string.CYSAVIA_NOTIFICACION_PENDIENTE);
        getPrefsManager().putString(key, notificationUrl);
    }

    /**
     * Creates the default-preferences manager on first use. deleteAll, getTicket and the ticket
     * write in saveSpecificMasters use the prefsManager field directly, so they depend on this
     * having run. onCreate calls it before it reads the user agent.
     */
    final SharedPreferencesManager getPrefsManager() {
        if (prefsManager == null) {
            SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(this);
            builder.useDefault = true;
            prefsManager = builder.build();
        }
        return prefsManager;
    }

    /**
     * Parks a MasterPass notification URL. callCysaviaCallbackUrl loads it and then clears it, and
     * onCreate shows the MasterPass message while it is set.
     */
    private void setPendingMasterPassNotification(String notificationUrl) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "setMasterPassNotificacionPendiente: " + notificationUrl);
        String key = getString(R.string.MASTERPASS_NOTIFICACION_PENDIENTE);
        getPrefsManager().putString(key, notificationUrl);
    }

    /**
     * The direct-pay links show only when the device supports NFC HCE and a saved user exists.
     */
    private void updateDirectPayVisibility() {
        boolean supportsNfc = es.welnoria.esqueleto.utilidades.Utilidades.isNfcHceSupported(this);
        int visibility = supportsNfc && hasSavedUser ? View.VISIBLE : View.GONE;
        directPayLink.setVisibility(visibility);
        directPayFingerprintLink.setVisibility(visibility);
    }

    /**
     * Loads the Cysavia callback URL, and onSyncComplete and an OK 0111c result both call it. The
     * user comes from the masters: clienCaja in ticket mode and clienceca otherwise, sent with the
     * current mJsessionId and a fixed "ES" language. A pending MasterPass notification is loaded
     * instead of the callback URL and then cleared.
     */
    private void callCysaviaCallbackUrl() {
        Trace callbackTrace = FirebasePerformance.startTrace("login_call_cysavia_callbackurl");
        wantsFingerprintRegistration = false;
        // The view is looked up again because destroyCysaviaWebView may have set the field to null.
        cysaviaWebView = findViewById(R.id.wvHiddenWebviewForCysavia);
        Map properties = cysaviaWebView.getProperties();
        for (String key : (Set<String>) properties.keySet()) {
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), key + " = " + properties.get(key).toString());
        }
        // Both web views and both footers are hidden while the callback URL loads. onHomeLoaded or
        // onLinkPressed later reveals the Cysavia view through showLoginState.
        applyWebViewState(viewNone);
        setFooterVisibility(View.GONE, View.GONE);
        dbManager = DBManager.getInstance();
        if (dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public final void onError(Exception error) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", error);
                UtilidadesRealm.handleRealmError(ActLogin.this);
            }
        }) && dbManager.getMasters() != null) {
            userId = config.login.ticketEnabled ? dbManager.getSpecificMasters().getClienCaja() : dbManager.getSpecificMasters().getClienceca();
            language = "ES";
            String query = new Uri.Builder().appendQueryParameter("ID_USUARIO", userId)
                    .appendQueryParameter("ID_SESION", mJsessionId)
                    .appendQueryParameter("IDIOMA", language)
                    .build().getEncodedQuery();
            // The encoded query is appended with no separator, so callbackUrl must already end
            // with "?" or "&". For example, a callbackUrl ending in "/cb?" becomes one ending in
            // "/cb?ID_USUARIO=u&ID_SESION=s&IDIOMA=ES".
            callbackUrl = callbackUrl + query;
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "callCysaviaCallbackUrl: " + callbackUrl);
            SesionCysavia.getInstance(Aplicacion.getNfcError()).saveHeartbeat(getPrefsManager());
            if (!TextUtils.isEmpty(getMasterPassPendingNotification())) {
                // The notifications marker is prepended so that appendCysaviaParameters treats the
                // URL as a notification and checks the session parameter on the stripped form.
                String notificationUrl = getString(R.string.parametro_notifications) + masterPassConfig.masterpassUrl;
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "loadMasterPassNotificacionPendiente");
                loadNotification(notificationUrl, viewCysavia, true);
                // Clearing the key after loading delivers the MasterPass notification once, so the
                // next callback load goes to callbackUrl.
                setPendingMasterPassNotification("");
            } else {
                cysaviaWebView.loadUrl(callbackUrl);
            }
        } else {
            showRetryDialog();
        }
        callbackTrace.stop();
    }

    /**
     * Logs only whether cookies exist for url, never their values. Any exception from the cookie
     * manager is logged as a warning.
     */
    private void printCookies(String url) {
        try {
            CookieManager manager = CookieManager.getInstance();
            if (manager != null) {
                String cookies = manager.getCookie(url);
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "All the cookies:" + (TextUtils.isEmpty(cookies) ? "none" : "[redacted]"));
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            logWarningWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "[printCookies ERROR]" + errorMsg);
        }
    }

    private void fillMasterPassMessage() {
        Trace fillTrace = FirebasePerformance.startTrace("login_rellenar_mensaje_masterpass");
        try {
            String masterPassJson = es.welnoria.esqueleto.utilidades.Utilidades.getMasterpassNotification(Aplicacion.getNfcError());
            if (!TextUtils.isEmpty(masterPassJson)) {
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "getMpcu: " + masterPassJson);
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                MasterPassNotification mpcu = gson.fromJson(masterPassJson, MasterPassNotification.class);
                if (mpcu != null) {
                    String merchant = mpcu.getComercio();
                    String amount = mpcu.getImporte();
                    String currencyCode = mpcu.getMoneda();
                    String currency = "";
                    try {
                        // The currency code is parsed as hexadecimal before the lookup, so "10"
                        // becomes 16. A code that is not hexadecimal leaves the currency empty,
                        // while the merchant and amount still show.
                        currency = CurrencyTable.getAlphaCode(Integer.parseInt(currencyCode, 16));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String details = String.format(getString(R.string.LOGIN_NATIVO_MESSAGE_MASTERPASS_DETALLES), merchant, amount, currency);
                    messageMasterPass.append(details);
                }
            }
        } catch (Exception e) {
            logError(new Throwable().getStackTrace()[0].getMethodName(), "[rellenarMensajeMasterPass] Error: " + e.getMessage(), e);
        }
        fillTrace.stop();
    }

    /**
     * Both checks read the current visibility of a layout, and isNothingVisible combines them.
     */
    private boolean isLoginVisible() {
        return loginLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isFingerprintRegistrationVisible() {
        return fingerprintRegistrationLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * With fingerprint support, an unregistered fingerprint shows only the registration block and
     * its footer, and a registered one shows only the login layout and its footer. Without support
     * the footers are left as they were.
     */
    private void updateFingerprintLayout() {
        if (UtilidadesLN.isSdkAtLeast(23) && BiometricManager.isBiometricSupported() == 0) {
            if (!BiometricManager.isBiometricRegistered()) {
                setFooterVisibility(View.GONE, View.VISIBLE);
                return;
            }
            setFooterVisibility(View.VISIBLE, View.GONE);
        }
    }

    /**
     * Null-safe because destroyCysaviaWebView may have dropped the view. onKeyDown and
     * onLinkPressed rely on this check.
     */
    private boolean isCysaviaVisible() {
        return cysaviaWebView != null && cysaviaWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * This getter and getMasterPassPendingNotification read a parked URL and log it.
     * setPendingCysaviaNotification and setPendingMasterPassNotification write the same keys, and
     * an empty value means nothing is pending.
     */
    private String getCysaviaPendingNotification() {
        String key = getString(R.string.CYSAVIA_NOTIFICACION_PENDIENTE);
        String notification = getPrefsManager().getString(key);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "getCysaviaNotificacionPendiente: " + notification);
        return notification;
    }

    private String getMasterPassPendingNotification() {
        String key = getString(R.string.MASTERPASS_NOTIFICACION_PENDIENTE);
        String notification = getPrefsManager().getString(key);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "getMasterPassNotificacionPendiente: " + notification);
        return notification;
    }

    private void checkConnectivityCancelled() {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "isConectividadCancelada: " + connectivityCancelled);
        if (connectivityCancelled) {
            connectivityCancelled = false;
            // The reload happens only if the Cysavia flag is still incomplete. Clearing the flag
            // first means a second call does nothing.
            boolean isCysavia1Ready = flagSyncManager.getFlagState(processCysavia);
            if (!isCysavia1Ready) {
                setCysaviaNetworkingError(true);
                loadCysavia();
            }
        }
    }

    /**
     * resolveCysaviaTimeout uses it to choose between recording a cancellation and propagating the
     * failure. The retry dialog uses it to skip the spinner when no login UI is shown.
     */
    private boolean isNothingVisible() {
        boolean cysavia1Ready = flagSyncManager.getFlagState(processCysavia);
        // True only when Cysavia has not completed and neither the login nor the registration layout
        // is visible.
        return !cysavia1Ready && !isLoginVisible() && !isFingerprintRegistrationVisible();
    }

    private boolean hasCysaviaPendingNotification() {
        return !TextUtils.isEmpty(getCysaviaPendingNotification());
    }

    void setConnectivityCancelled() {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "setConectividadCancelada");
        // A cancellation is only recorded while Cysavia is still incomplete.
        boolean cysavia1Ready = flagSyncManager.getFlagState(processCysavia);
        if (!cysavia1Ready) {
            connectivityCancelled = true;
        }
    }

    /**
     * Loads the parked Cysavia notification into the Cysavia view with the parameters added. The
     * key stays set until onLinkPressed sees the destination page.
     */
    private void loadCysaviaPendingNotification() {
        loadNotification(getCysaviaPendingNotification(), viewCysavia, true);
    }

    /**
     * Shows the native login after the first ticket check. It hides both web views and clears the
     * networking flag.
     */
    private void showLogin() {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "mostrarLogin");
        setCysaviaNetworkingError(false);
        setLoginLayoutVisibility(View.VISIBLE);
        applyWebViewState(viewNone);
    }

    /**
     * Rebuilds the form after ticket validation. It restores the default layout and the
     * fingerprint footers, and shows the MasterPass message when the current intent carries one.
     * Because login mode is false, a supported device may start fingerprint login from here.
     */
    private void refreshLoginLayouts() {
        updateLayouts(false, false);
        updateFingerprintLayout();
        if (!TextUtils.isEmpty(getMasterPassNotificationFromIntent(getIntent()))) {
            setMasterPassVisibility(true);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "onReceivedSslError: " + error);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        logWarningWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "onLoadResource => " + url);
        printCookies(url);
    }

    /**
     * Receives the JSON result of the 0111c page through the BE browser's bridge.
     */
    @Override
    public final void onOperFinished(final String json) {
        PerfsUtil.incrementMetric("login_cysavia_general", "oper_0111cerror_finished");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "oper0111CErrorFinished");
                Oper0111CResponse response = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        .fromJson(json, Oper0111CResponse.class);
                if (response != null && !TextUtils.isEmpty(response.getResult())) {
                    // An OK result continues to the Cysavia callback URL once one has been
                    // configured. Until then the screen is left blank behind the spinner. A non-OK
                    // result goes back to the login footer with a cleared PIN and blanks the BE
                    // browser.
                    if ("OK".equalsIgnoreCase(response.getResult())) {
                        if (!TextUtils.isEmpty(callbackUrl)) {
                            callCysaviaCallbackUrl();
                            return;
                        }
                        showSpinner(R.style.CustomProgressDialog);
                        setFooterVisibility(View.GONE, View.GONE);
                        applyWebViewState(viewNone);
                        return;
                    }
                    hideSpinner();
                    pinLock.clearPin();
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        showErrorDialog(response.getMessage());
                    }
                    setFooterVisibility(View.VISIBLE, View.GONE);
                    navegador.loadUrl("about:blank");
                    applyWebViewState(viewNone);
                    return;
                }
                // A missing response or an empty result is only logged, tagged with ActPreLogin,
                // and the screen stays as it is.
                logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActPreLogin.class,
                        "oper0111CErrorFinished: oper0111CResponse null or result is empty");
            }
        });
    }

    /**
     * Handles a failed flag. message is the text given to propagateFlag, such as the timeout or
     * networking string, and the retry dialog shows it.
     */
    @Override
    public final void onFlagPropagated(final String message, int process) {
        PerfsUtil.incrementMetric("login_cysavia_general", "flag_sync_error");
        logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class,
                "flagSyncError => " + message + " / process=" + process + " / retry=" + retryCount);
        // Only errors from the Cysavia process are acted on. Errors from any other process are
        // logged above and then dropped.
        if (processCysavia == process) {
            // Removing the timeout stops the same load from reporting a second failure.
            if (timerHandler != null && timeoutRunnable != null) {
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: stop KO");
                timerHandler.removeCallbacks(timeoutRunnable);
            }
            // A failure that arrives after Cysavia has already completed is ignored.
            if (!flagSyncManager.getFlagState(processCysavia)) {
                retryCount++;
                // The counter starts at 1 and is raised before this test, so the 2nd and 3rd
                // errors offer a retry and the 4th shows the close dialog and resets it. A retry
                // keeps the count across its reload, while other loadCysavia calls set it back to 1.
                if (retryCount <= 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ActBase.BEAlertDialog(R.style.CustomAlertDialog) {
                                @Override
                                public final void onPositiveClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The spinner is shown only when some login UI is on screen.
                                    // Otherwise the retry reloads without a spinner.
                                    if (!isNothingVisible()) {
                                        showSpinner(R.style.CustomProgressDialog);
                                    }
                                    int retries = retryCount;
                                    loadCysavia();
                                    retryCount = retries;
                                }

                                @Override
                                public final void onNegativeClick(DialogInterface dialog, int which) {
                                }
                            }.showWithCustomButton(getString(R.string.FLAG_CYSAVIA_TITLE), message,
                                    getString(es.welnoria.base.R.string.GENERAL_REINTENTAR));
                        }
                    });
                    return;
                }
                retryCount = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ActBase.BEAlertDialog(R.style.CustomAlertDialog) {
                            @Override
                            public final void onPositiveClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Once the allowed errors are used up, the dialog's only button
                                // closes the activity.
                                finish();
                            }

                            @Override
                            public final void onNegativeClick(DialogInterface dialog, int which) {
                            }
                        }.showWithCustomButton(getString(R.string.FLAG_CYSAVIA_TITLE),
                                getString(R.string.FLAG_CYSAVIA_MAX_RETRY),
                                getString(es.welnoria.base.R.string.GENERAL_CERRAR));
                    }
                });
            }
        }
    }

    /**
     * Navigation events from the BE browser are logged, together with whether cookies exist for
     * both URLs.
     */
    @Override
    public final void onPageStarted(String url, String originalUrl, String extra, WebView view) {
        logWarningWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "onPageStarted => " + url);
        printCookies(originalUrl);
        printCookies(url);
    }

    /**
     * Returns false for every URL, and logging is all that happens here.
     */
    @Override
    public final boolean shouldOverrideUrl(String url, String originalUrl, String extra) {
        logWarningWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "shouldOverrideUrlLoading => " + url);
        printCookies(originalUrl);
        printCookies(url);
        return false;
    }

    /**
     * When the BE browser finishes a page whose URL contains desconexion.action, the local cookies
     * are cleared.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        logWarningWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "onPageFinished => " + url);
        if (url.contains("desconexion.action")) {
            Utilidades.clearCookies(this);
            logEvent(new Throwable().getStackTrace()[0].getMethodName(),
                    "[ActLogin onPageFinished] clearLocalCookies, se ha recibido desconexion.action en el webview de BE");
        }
        printCookies(url);
    }

    /**
     * Receives the masters JSON from the BE page through the bridge. It saves the masters and
     * routes them as processLoginOk does.
     */
    @Override
    public final void onMaestroUpdated(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logInfoWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "actualizarMaestro => " + json);
                if (!TextUtils.isEmpty(json)) {
                    LoginResponse response = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .fromJson(json, LoginResponse.class);
                    if (response != null && "OK".equalsIgnoreCase(response.getResult())) {
                        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "maestros_especificos_ok");
                        SpecificMasters maestros = response.getMaestros();
                        if (maestros != null) {
                            // The masters are saved to the database before handleGlobalPositionUrl
                            // runs, because the 0111c flow reads them back.
                            dbManager.saveSpecificMasters(maestros);
                            // lastUser is assigned only in attemptLogin. As in processLoginOk, only
                            // ticket mode takes LoginPan and User from the masters.
                            if (!config.login.ticketEnabled) {
                                getPrefsManager().putString("LoginPan", lastUser);
                                getPrefsManager().putString("User", maestros.getNombre());
                                Sesion.getInstance(ActLogin.this);
                                String jSessionId = mJsessionId;
                                Sesion.controlSesionBE.updateSessionId(jSessionId);
                            } else {
                                saveSpecificMasters(maestros);
                            }
                            handleGlobalPositionUrl(maestros);
                        }
                        return;
                    }
                    logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "maestros_especificos_ko");
                } else {
                    logError(new Throwable().getStackTrace()[0].getMethodName(),
                            "[ActualizarMaestros] El json est\u00e1 vac\u00edo",
                            new BEException("[ActualizarMaestros] El json est\u00e1 vac\u00edo"));
                }
                // An empty JSON or an answer other than OK hides the spinner, shows the generic
                // error and rebuilds the default layout, which may restart fingerprint login.
                hideSpinner();
                showErrorDialog(getString(R.string.LOGIN_NATIVO_ERROR_MESSAGE));
                updateLayouts(false, false);
            }
        });
    }

    /**
     * Hands off to callCysaviaCallbackUrl through runOnUiThread, which runs it at once when
     * already on the UI thread.
     */
    @Override
    public final void onSyncComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callCysaviaCallbackUrl();
            }
        });
    }

    public void directoAPagarClicked(View view) {
        MPApplication.startDirectPayment();
    }

    /**
     * Removes only the pending runnable. Handler and runnable stay referenced, so a later clear
     * simply removes nothing.
     */
    final void clearCysaviaTimer() {
        if (timerHandler != null && timeoutRunnable != null) {
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: clear");
            timerHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Fingerprint entry. A registered fingerprint starts authenticate with an empty PIN on the
     * touch-id path, using savedPan or the typed user. Otherwise the registration layout and its
     * footer are shown.
     */
    public void entrarConHuellaClicked(View view) {
        PerfsUtil.incrementMetric("login_cysavia_general", "entrar_con_huella_clicked");
        if (BiometricManager.isBiometricRegistered()) {
            String userValue = hasSavedUser ? savedPan : userField.getText().toString();
            String pinValue = "";
            boolean useTouchId = true;
            authenticate(userValue, pinValue, useTouchId);
        } else {
            setFooterVisibility(View.GONE, View.VISIBLE);
        }
    }

    /**
     * Returns to PIN login. The registration wish is cleared and the layout is rebuilt in login
     * mode, which never clicks the fingerprint entry on its own.
     */
    public void entrarConPinClicked(View view) {
        wantsFingerprintRegistration = false;
        updateLayouts(false, true);
        PerfsUtil.incrementMetric("login_cysavia_general", "entrar_con_pin_clicked");
    }

    /**
     * Called through the Euro6000 plugin listener. It starts that flow through UtilidadesCysavia
     * and times the call.
     */
    @Override
    public void euro6000Show() {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Launching Euro6000");
        Trace euroTrace = FirebasePerformance.startTrace("login_launch_euro6000");
        UtilidadesCysavia.launchEuro6000(this);
        euroTrace.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(),
                "onActivityResult: reqCode(" + requestCode + ") resCode(" + resultCode + ") data: " + intent);
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request codes above 9999 are handled here, and only after Cysavia has loaded. A
        // result of 200 re-enables the connection callback and marks a reload for the next
        // onResume. Every result is still forwarded to the Cysavia web view below.
        if (isCysaviaAlreadyLoaded && requestCode > 9999) {
            this.resultCode = resultCode;
            if (resultCode == 200) {
                setCysaviaNetworkingError(false);
                setConnectionCallbackEnabled(true);
                reloadOnResume = true;
            }
        }
        if (cysaviaWebView != null) {
            cysaviaWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onConfigureCallbackURL(String url) {
        PerfsUtil.stopTrace("cysavia_login_on_configure_callback_url");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onConfigureCallbackURL = " + url);
        if (!TextUtils.isEmpty(url)) {
            callbackUrl = url;
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: stop OK");
            // A non-empty callback URL means Cysavia initialised in time, so the timeout is
            // cancelled.
            timerHandler.removeCallbacks(timeoutRunnable);
            // This completes one half of the flag handshake. The processBe half is completed in
            // handleGlobalPositionUrl (webviewActivo "cysavia") or after handleDisconnection,
            // whether that request succeeds or fails. onAllFlagsSynced then calls
            // callCysaviaCallbackUrl, which needs callbackUrl set here.
            flagSyncManager.setFlagCompleted(processCysavia);
            return;
        }
        // An empty URL counts as an init failure and goes through resolveCysaviaTimeout with its
        // own message.
        resolveCysaviaTimeout(getString(R.string.FLAG_CYSAVIA_EMPTY_CALLBACK_URL_ERROR));
    }

    /**
     * Builds the screen. The database must hold masters. Otherwise only the retry dialog is shown,
     * and none of the views below is bound.
     */
    @Override
    public void onCreate(Bundle bundle) {
        Trace createTrace = FirebasePerformance.startTrace("login_on_create");
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        // Icepick restores any saved state from the bundle, and onSaveInstanceState writes it.
        Icepick.restoreInstanceState(this, bundle);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onCreate");
        Trace initTrace = FirebasePerformance.startTrace("login_init");
        // Cookies are cleared at start, so the web views begin without cookies from an earlier
        // session.
        Utilidades.clearCookies(this);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActLogin init] clearLocalCookies");
        loginLayout = findViewById(R.id.llLogin);
        fingerprintRegistrationLayout = findViewById(R.id.llRegistrarHuella);
        footerLayout = findViewById(R.id.rlFooter);
        loginFooter = findViewById(R.id.activityLoginFooter);
        fingerprintFooter = findViewById(R.id.activityRegistrarHuellaFooter);
        cysaviaWebView = findViewById(R.id.wvHiddenWebviewForCysavia);
        // setBackgroundColor(0) makes each web view transparent before the login background
        // drawable is set on it.
        cysaviaWebView.setBackgroundColor(0);
        cysaviaWebView.setBackgroundResource(R.drawable.login_background);
        navegador = findViewById(R.id.wvNavegadorBE);
        navegador.setBackgroundColor(0);
        navegador.setBackgroundResource(R.drawable.login_background);
        // Pages in the BE browser reach this activity through the "JSCysaviaInterface" bridge.
        // Android calls bridge methods on a background thread, which is why oper0111CErrorFinished
        // and actualizarMaestro switch to the UI thread.
        navegador.addJavascriptInterface(new JSCysaviaInterface(this), "JSCysaviaInterface");
        navegador.setListener(this);
        String userAgent = navegador.getSettings().getUserAgentString();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "userAgent: " + userAgent);
        // The browser's user agent is stored so the ENTRADAEALIA and disconnection requests can
        // send it.
        getPrefsManager().putString("key_user_agent", userAgent);
        dbManager = DBManager.getInstance();
        dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public final void onError(Exception error) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", error);
                UtilidadesRealm.handleRealmError(ActLogin.this);
            }
        });
        DBManager manager = dbManager;
        if (manager != null && manager.getMasters() != null) {
            Masters masters = dbManager.getMasters();
            config = ModulesConfigManager.getSkeletonConfig(Aplicacion.getNfcError());
            savedPan = getPrefsManager().getString("LoginPan");
            savedUser = getPrefsManager().getString("User");
            // A saved user needs both a name and a PAN. If either is missing, the typed-user form
            // is used.
            hasSavedUser = !TextUtils.isEmpty(savedUser) && !TextUtils.isEmpty(savedPan);
            activityLayout = findViewById(R.id.rlActivityLogin);
            String background = config.login.backgroundImage;
            if (!TextUtils.isEmpty(background)) {
                int backgroundId = UtilidadesIntegracion.getDrawableId(getResources(), background, getPackageName());
                activityLayout.setBackgroundResource(backgroundId);
            }
            userField = findViewById(R.id.user);
            AutoCompleteTextView autoCompleteTextView = userField.getAutoCompleteTextView();
            final ValidacionUser userValidation = config.login.userValidation;
            // Rejects any edit that would push the user text past maxLength. With maxLength 10 and
            // 8 characters typed, pasting 3 gives 8 - 0 + 3 = 11, which exceeds 10, so "" is
            // returned and nothing is inserted. Typing 2 gives 10, and returning null keeps the
            // input.
            autoCompleteTextView.setFilters(new InputFilter[]{
                    (source, start, end, dest, dstart, dend) ->
                            dest.length() - (dend - dstart) + (end - start) > userValidation.maxLength ? "" : null
            });
            pinField = findViewById(es.obvatro.mpa.R.id.pin);
            // Any editor action on the PIN field, whatever its id, submits the login.
            pinField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                attemptLogin(hasSavedUser);
                return true;
            });
            loginForm = findViewById(R.id.login_form);
            lockImage = findViewById(R.id.ivLock);
            logoImage = findViewById(R.id.ivLogo);
            emailLoginForm = findViewById(R.id.llEmailLoginForm);
            savedUserText = findViewById(R.id.tvSavedUser);
            notMeButton = findViewById(R.id.btnNoSoy);
            if (config.showNoSoy) {
                notMeButton.setVisibility(View.VISIBLE);
                // Not-me forgets the saved identity and rebuilds the default layout, which brings
                // back the user and PIN form.
                notMeButton.setOnClickListener(v -> {
                    deleteAll();
                    updateLayouts(false, false);
                });
            } else {
                notMeButton.setVisibility(View.GONE);
            }
            pinLock = findViewById(R.id.ccPinLock);
            // Completing the PIN lock submits the login with the saved user.
            pinLock.setListener(() -> attemptLogin(true));
            pinInputLayout = findViewById(es.welnoria.customcomponents.R.id.tilPINInput);
            pinInputLayout.setFocusable(false);
            pinInput = findViewById(R.id.etInput);
            enterWithFingerprintText = findViewById(R.id.tvEntrarConHuella);
            enterWithFingerprintText.setOnClickListener(v -> entrarConHuellaClicked(v));
            loginMessageLayout = findViewById(R.id.llMessageLogin);
            fingerprintMessageLayout = findViewById(R.id.llMessageFingerprintRegistration);
            layoutMasterPassMessage = findViewById(R.id.llMessageMasterPass);
            messageMasterPass = findViewById(R.id.tvMessageMasterPass);
            buttonEnter = findViewById(R.id.btnEntrar);
            buttonEnter.setOnClickListener(v -> attemptLogin(hasSavedUser));
            forgotUserLink = findViewById(R.id.tvHasOlvidadoUsuario);
            // The forgot links open whatever activity UIFlowManager maps to the view name from
            // this screen, and nothing happens when there is no mapping.
            forgotUserLink.setOnClickListener(v -> {
                Class next = UIFlowManager.getInstance(getApplicationContext()).getActivityClass("tvHasOlvidadoUsuario", ActLogin.class.getName());
                if (next != null) {
                    startActivity(new Intent(getApplicationContext(), next));
                }
            });
            forgotPinLink = findViewById(R.id.tvHasOlvidadoPin);
            forgotPinLink.setOnClickListener(v -> {
                Class next = UIFlowManager.getInstance(getApplicationContext()).getActivityClass("tvHasOlvidadoPin", ActLogin.class.getName());
                if (next != null) {
                    startActivity(new Intent(getApplicationContext(), next));
                }
            });
            forgotPinWithUserLink = findViewById(R.id.tvHasOlvidadoPinWithUser);
            forgotPinWithUserLink.setOnClickListener(v -> {
                Class next = UIFlowManager.getInstance(getApplicationContext()).getActivityClass("tvHasOlvidadoPin", ActLogin.class.getName());
                if (next != null) {
                    startActivity(new Intent(getApplicationContext(), next));
                }
            });
            phoneNumberText = findViewById(R.id.tvPhoneNumber);
            String phoneNumber = masters != null ? masters.getTelefonoContactoBT() : "";
            phoneNumberText.setText(phoneNumber);
            // The contact phone comes from the general masters. ACTION_DIAL opens the dialer with
            // the number filled in and does not place the call.
            phoneNumberText.setOnClickListener(v ->
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumberText.getText()))));
            directPayLink = findViewById(R.id.tvDirectoAPagar);
            directPayFingerprintLink = findViewById(R.id.tvDirectoAPagarHuella);
            updateDirectPayVisibility();
            Trace touchIdTrace = FirebasePerformance.startTrace("login_setup_touchid");
            Navegador browser = navegador;
            // The biometric manager is built on the BE browser, and its events are observed with
            // this activity as owner, feeding onBiometricEvent.
            biometricManager = es.welnoria.security.core.SecurityManager.createWithBiometric(browser, browser);
            biometricManager.getEvents().observe(this, event -> onBiometricEvent(event));
            touchIdTrace.stop();
            Login loginConfig = config.login;
            // The forgot-PIN link and the phone number follow the flags in the login
            // configuration.
            forgotPinLink.setVisibility(loginConfig.showForgotPin ? View.VISIBLE : View.GONE);
            phoneNumberText.setVisibility(loginConfig.showPhone ? View.VISIBLE : View.GONE);
            // The default layout is built here, so a supported device with a registered
            // fingerprint can start fingerprint login straight from onCreate.
            updateLayouts(false, false);
            updateFingerprintLayout();
            // The MasterPass message shows when the launch intent carries one or an earlier one is
            // still pending.
            if (!TextUtils.isEmpty(getMasterPassNotificationFromIntent(getIntent())) || !TextUtils.isEmpty(getMasterPassPendingNotification())) {
                setMasterPassVisibility(true);
            }
            flagSyncManager = FlagSyncManager.getInstance();
            // The activity registers as the sync callback before the delayed loadCysavia runs.
            flagSyncManager.setCallback(this);
            // Ticket validation and then the Cysavia load start 100 ms after onCreate, on the main
            // looper. loadCysavia runs only from validateTicket's callback, so it always follows the
            // ticket check, including when no ticket is stored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    validateTicket(new validarTicketInternalCallback() {
                        @Override
                        public final void onFinished() {
                            showLogin();
                            loadCysavia();
                        }
                    }, true);
                }
            }, 100L);
        } else {
            showRetryDialog();
        }
        initTrace.stop();
        createTrace.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onDestroy");
        // Tearing Cysavia down here also removes the pending init timeout, so it does not fire
        // after the activity is gone.
        resetCysavia();
    }

    /**
     * runOnUiThread runs the session reset and view destruction at once when onExit is already on
     * the UI thread, and queues them otherwise. finish is requested in either case.
     */
    @Override
    public void onExit() {
        PerfsUtil.incrementMetric("login_cysavia_general", "cysavia_on_exit_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onExit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                es.welnoria.esqueleto.utilidades.Utilidades.resetSession(Aplicacion.getNfcError());
                destroyCysaviaWebView();
            }
        });
        finish();
    }

    @Override
    public void onHomeLoaded() {
        PerfsUtil.incrementMetric("cysavia_login_on_home_loaded", "cysavia_on_home_loaded_hit");
        PerfsUtil.stopTrace("cysavia_login_on_home_loaded");
        // Nothing happens until both flags are done. A pending notification takes precedence over
        // revealing the Cysavia view.
        if (flagSyncManager.isSynced()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onHomeLoaded");
                    isCysaviaAlreadyLoaded = true;
                    setConnectionCallbackEnabled(false);
                    if (hasCysaviaPendingNotification()) {
                        loadCysaviaPendingNotification();
                        return;
                    }
                    showLoginState(true);
                }
            });
        }
    }

    /**
     * All performance traces are stopped, and the error is then routed like a timeout with
     * Cysavia's error text as the message.
     */
    @Override
    public void onInitError(String error) {
        PerfsUtil.incrementMetric("login_cysavia_general", "cysavia_on_init_error_hit");
        PerfsUtil.stopAllTraces();
        logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "cysavia onInitError: " + error);
        resolveCysaviaTimeout(error);
    }

    @Override
    public void onInitSuccess() {
        PerfsUtil.incrementMetric("login_cysavia_general", "cysavia_on_init_succes_hit");
        PerfsUtil.stopTrace("cysavia_login_on_init_succes");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onInitSuccess");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the Cysavia page first, while it is visible, and reaches the activity
        // only if the page does not consume it.
        if (isCysaviaVisible() && cysaviaWebView.webViewOnKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records the last real link for onResume's reload and refreshes the heartbeat. When the URL
     * holds the destination-page parameter, it clears the parked notification that URL matches and
     * reveals the Cysavia view.
     */
    @Override
    public void onLinkPressed(String url) {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onLinkPressed: " + url);
        SesionCysavia.getInstance(Aplicacion.getNfcError()).saveHeartbeat(getPrefsManager());
        if (!isEmptyOrBlankUrl(url)) {
            lastLinkUrl = url;
        }
        if (url.toLowerCase().contains(getString(R.string.parametro_pagDestino).toLowerCase())) {
            String pending = getCysaviaPendingNotification();
            // The pending URL is compared without the notifications marker. A notification parked
            // as the marker followed by "path" is cleared once a reported URL contains "path".
            String pendingClean = pending.contains(getString(R.string.parametro_notifications))
                    ? pending.replace(getString(R.string.parametro_notifications), "") : pending;
            if (url.contains(pendingClean)) {
                setPendingCysaviaNotification("");
            }
            if (!isCysaviaVisible()) {
                showLoginState(true);
            }
        }
        String cookies = CookieManager.getInstance().getCookie(url);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "All the cookies for CYSAVIA:" + (TextUtils.isEmpty(cookies) ? "none" : "[redacted]"));
    }

    @Override
    public void onLoginLoaded() {
        PerfsUtil.stopTrace("cysavia_login_on_login_loaded");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onLoginLoaded");
    }

    /**
     * Cysavia reports a networking failure, which is handled like a timeout with the networking
     * message.
     */
    @Override
    public void onNetworkingError() {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onNetworkingError");
        resolveCysaviaTimeout(getString(R.string.FLAG_CYSAVIA_NETWORKING_ERROR));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent() calls below and in loadCysavia see this notification
        // instead of the launch intent.
        setIntent(intent);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(),
                "cargarUrlNotificacionCysavia - jsessionid: " + (TextUtils.isEmpty(mJsessionId) ? "none" : "[redacted]"));
        Intent currentIntent = getIntent();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "obtenerCysaviaNotificacionIntent");
        String notification = getCysaviaNotificationFromIntent(currentIntent);
        String masterPassNotification = getMasterPassNotificationFromIntent(currentIntent);
        // An Cysavia notification takes precedence. The MasterPass URL is used only when the Cysavia
        // extra is empty.
        if (TextUtils.isEmpty(notification)) {
            if (!TextUtils.isEmpty(masterPassNotification)) {
                notification = masterPassNotification;
            } else {
                notification = "";
            }
        }
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "obtenerCysaviaNotificacionIntent - noti: " + notification);
        if (!TextUtils.isEmpty(notification)) {
            SesionCysavia cysavia = SesionCysavia.getInstance(Aplicacion.getNfcError());
            // The stored value must be a decimal long. onUserLoggedOut writes "-1" and
            // SesionCysavia.saveLastActionTime refreshes it.
            long lastActionTime = Long.parseLong(getPrefsManager().getString("KEY_SESION_CYSAVIA_LAST_ACTION_TIME"));
            long now = new Date().getTime();
            // sessionTimeout is in seconds. With 300 s and a last action at 1,000,000 ms, the
            // limit is 1,300,000. A notification at 1,250,000 finds the session alive, and one at
            // 1,400,000 finds it expired. The "-1" written at logout gives a limit far in the
            // past.
            long heartbeatMillis = cysavia.sessionTimeout * 1000;
            long sessionLimit = lastActionTime + heartbeatMillis;
            cysavia.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[getHeartbeat]: " + now + " > " + sessionLimit);
            boolean sessionAlive = now <= sessionLimit;
            cysavia.logEvent(new Throwable().getStackTrace()[0].getMethodName(),
                    new StringBuilder("[getHeartbeat]: ").append(sessionAlive ? "OK" : "KO").toString());
            // If the session has expired or Cysavia has not loaded yet, the notification is parked
            // in preferences and delivered later. An Cysavia notification takes precedence over a
            // MasterPass one when both extras are present.
            if (!sessionAlive || !isCysaviaAlreadyLoaded) {
                if (!TextUtils.isEmpty(getCysaviaNotificationFromIntent(currentIntent))) {
                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "setNotificacionPendiente: isCysaviaNotificacion");
                    setPendingCysaviaNotification(getCysaviaNotificationFromIntent(currentIntent));
                } else if (!TextUtils.isEmpty(getMasterPassNotificationFromIntent(currentIntent))) {
                    setPendingMasterPassNotification(getMasterPassNotificationFromIntent(currentIntent));
                    setMasterPassVisibility(!TextUtils.isEmpty(getMasterPassNotificationFromIntent(currentIntent)));
                }
            }
            // With Cysavia loaded, a live session gets a heartbeat request first. The notification
            // loads only if that succeeds, and a failed heartbeat logs the user out. An expired
            // session goes straight to logout.
            if (isCysaviaAlreadyLoaded) {
                if (sessionAlive) {
                    SpecificMasters masters = dbManager.getSpecificMasters();
                    String urlLatidoSesion = UtilidadesCOM.getBeBaseUrl(this) + masters.getUrlLatidoSesion();
                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "urlLatidoSesion: " + urlLatidoSesion);
                    ComManager comManager = ComManager.getInstance(this);
                    final String pendingNotification = notification;
                    LatidoCallback callback = new LatidoCallback() {
                        @Override
                        public final void onSuccess(LatidoResponse response) {
                            loadNotification(pendingNotification, viewCysavia, true);
                        }

                        @Override
                        public final void onFailure() {
                            onUserLoggedOut();
                        }
                    };
                    // The heartbeat request goes through Mocking.wrapRequest under
                    // "URL_Latido_Sesion" with the current mJsessionId.
                    String jSessionId = mJsessionId;
                    Activity activity = Aplicacion.runSecurityCheck();
                    Mocking.wrapRequest(activity, new LatidoUrlCallback(comManager, callback), "URL_Latido_Sesion",
                            UtilidadesCOM.getBeBaseUrl(activity), jSessionId);
                    return;
                }
                onUserLoggedOut();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onPause");
        if (cysaviaWebView != null) {
            cysaviaWebView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cysaviaWebView != null) {
            cysaviaWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Resumes the Cysavia view and then takes one of two paths. After Cysavia has loaded, a
     * pending reload after result 200 either reloads lastLinkUrl or raises the networking flag.
     * Before it has loaded, a recorded cancellation may reload Cysavia.
     */
    @Override
    public void onResume() {
        super.onResume();
        PerfsUtil.startTrace("login_cysavia_general");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onResume");
        if (cysaviaWebView != null) {
            cysaviaWebView.onResume();
            if (isCysaviaAlreadyLoaded && reloadOnResume) {
                if (resultCode == 200) {
                    // Only a resume that finds networkingError set does the reload. Right after
                    // onActivityResult has cleared the flag, a resume only raises it and keeps
                    // reloadOnResume, so the next resume in the same state reloads.
                    if (networkingError) {
                        reloadOnResume = false;
                        setConnectionCallbackEnabled(false);
                        // When shouldCheckUrl is on, the reload happens only if both the current
                        // and the original URL are blank. A page that is still showing is kept and
                        // logged.
                        if (es.welnoria.esqueleto.utilidades.Utilidades.shouldCheckUrl(this)) {
                            String url = cysaviaWebView.getUrl();
                            String originalUrl = cysaviaWebView.getOriginalUrl();
                            boolean blankPage = isEmptyOrBlankUrl(url) && isEmptyOrBlankUrl(originalUrl);
                            if (!blankPage) {
                                logErrorWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActLogin.class, "comprovat_url_incorrecta");
                                return;
                            }
                        }
                        cysaviaWebView.loadUrl(lastLinkUrl);
                        return;
                    }
                    setCysaviaNetworkingError(true);
                }
            } else if (!isCysaviaAlreadyLoaded) {
                checkConnectivityCancelled();
                // Before Cysavia has loaded, the manager is asked to notify again if it already
                // reports both flags done, so onAllFlagsSynced can fire after the activity comes
                // back.
                if (flagSyncManager != null && flagSyncManager.isSynced()) {
                    flagSyncManager.notifyIfSynced();
                }
            }
        }
    }

    /**
     * Icepick writes its state into the bundle for onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Icepick.saveInstanceState(this, bundle);
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onSaveInstanceState");
    }

    /**
     * Every trace, including the one started in onResume, is stopped when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onStop");
        PerfsUtil.stopTrace("login_cysavia_general");
        PerfsUtil.stopAllTraces();
    }

    @Override
    public void onUserLogged() {
        PerfsUtil.stopTrace("cysavia_login_on_user_logged");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onUserLogged");
    }

    /**
     * Logs the user out on the UI thread. Flags and loaded state are reset, the timer and cookies
     * are cleared, the last action time is set to "-1", and the Cysavia view is destroyed. With
     * tickets, the ticket is revalidated before the screen finishes and opens the activity
     * UIFlowManager maps to onUserLoggedOut. Otherwise that happens at once.
     */
    @Override
    public void onUserLoggedOut() {
        PerfsUtil.incrementMetric("login_cysavia_general", "cysavia_on_user_logged_out_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onUserLoggedOut");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flagSyncManager.resetFlags();
                isCysaviaAlreadyLoaded = false;
                loggedOut = true;
                if (timerHandler != null && timeoutRunnable != null) {
                    clearCysaviaTimer();
                }
                Utilidades.clearCookies(ActLogin.this);
                logEvent(new Throwable().getStackTrace()[0].getMethodName(),
                        "[ActLogin onUserLoggedOut] clearLocalCookies, se ha recibido onUserLoggedOut");
                SesionCysavia cysavia = SesionCysavia.getInstance(Aplicacion.getNfcError());
                SharedPreferencesManager manager = getPrefsManager();
                cysavia.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[setLogout] Reset heartbeat");
                // onNewIntent reads this value as the last action time, so "-1" makes any later
                // notification find an expired session.
                manager.putString("KEY_SESION_CYSAVIA_LAST_ACTION_TIME", "-1");
                resetCysavia();
                if (config.login.ticketEnabled) {
                    activityLayout.setVisibility(View.VISIBLE);
                    setFooterVisibility(View.GONE, View.GONE);
                    if (cysaviaWebView != null) {
                        applyWebViewState(viewNone);
                    }
                    showSpinner(R.style.CustomProgressDialog);
                    validateTicket(new validarTicketInternalCallback() {
                        @Override
                        public final void onFinished() {
                            loggedOut = false;
                            hideSpinner();
                            finish();
                            Class next = UIFlowManager.getInstance(getApplicationContext())
                                    .getActivityClass("onUserLoggedOut", ActLogin.class.getName());
                            if (next != null) {
                                startActivity(new Intent(getApplicationContext(), next)
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            }
                        }
                    }, false);
                } else {
                    loggedOut = false;
                    finish();
                    Class next = UIFlowManager.getInstance(getApplicationContext())
                            .getActivityClass("onUserLoggedOut", ActLogin.class.getName());
                    if (next != null) {
                        startActivity(new Intent(getApplicationContext(), next).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }
                }
                setCysaviaNetworkingError(false);
            }
        });
    }

    /**
     * Switches the form to registration mode, with the fingerprint message and the Next label, and
     * hides the fingerprint entry. The registration wish is sent with the next login.
     */
    public void registrarHuellaClicked(View view) {
        wantsFingerprintRegistration = true;
        updateLayouts(true, false);
        PerfsUtil.incrementMetric("login_cysavia_general", "registrar_huella_clicked");
    }
}
