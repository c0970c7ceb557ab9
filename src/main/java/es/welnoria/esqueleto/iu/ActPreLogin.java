/*
 * Runs the prelogin screen and hosts a hidden Cysavia web view that serves the demo. onCreate
 * wires the views, initializes DBManager and may show a forced or recommended update dialog from
 * Masters, while each onResume rereads the saved user from preferences and sets which buttons
 * show. A demo tap either opens the demo at once or starts loadCysavia3, which arms a timeout;
 * onConfigureCallbackURL cancels that timer and opens the demo, while the timeout, onInitError and
 * onNetworkingError go through handleCysaviaTimeout to the flagSyncError dialogs. The timer
 * fields, retryCount, alertShowing and the two Icepick-saved flags are shared by all these paths,
 * which post their UI work to the main thread.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.CysaviaWebViewExitCallback;
import com.cysavia.nativeextension.CysaviaWebViewInitCallback;
import com.cysavia.nativeextension.CysaviaWebViewLoginCallback;
import com.cysavia.nativeextension.CysaviaWebViewNavigationCallback;
import com.cysavia.nativeextension.CysaviaWebViewNetworkingCallback;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import es.welnoria.base.config.ConfigEsqueleto;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.iu.UIFlowManager;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.base.persistencia.DBManager;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.base.utilidades.Utilidades;
import es.welnoria.base.utilidades.UtilidadesIntegracion;
import es.welnoria.base.utilidades.UtilidadesRealm;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.ConnectivityChecker;
import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.welnoria.esqueleto.utilidades.UtilidadesCysavia;
import es.obvatro.cysavia2091appstore.R;
import es.obvatro.mpa.MPApplication;

import icepick.Icepick;

/**
 * Prelogin screen that hosts a hidden Cysavia web view and receives all of its callbacks. The demo
 * and load flags survive recreation through ActPreLogin$$Icepick, and the web view can be nulled
 * by onExit or onDestroy.
 */
public class ActPreLogin extends ActBase implements CysaviaWebViewExitCallback, CysaviaWebViewInitCallback, CysaviaWebViewLoginCallback, CysaviaWebViewNavigationCallback, CysaviaWebViewNetworkingCallback {

    private LinearLayout mainLayout;
    private TextView savedUserText;
    private Button noSoyButton;
    private LinearLayout directoAPagarLayout;
    private ImageView verDemoImage;
    private ImageView logoImage;
    TextView versionText;
    /**
     * Built lazily by getPreferencesManager; use that getter instead of reading this field, which
     * is null until the first call.
     */
    private SharedPreferencesManager preferencesManager;
    /**
     * Assigned in onCreate; BackgroundLoader and onResume read it without a null check, so they
     * depend on onCreate having run first.
     */
    private ConfigEsqueleto config;
    private DBManager dbManager;
    CysaviaWebView cysaviaWebView;
    private LinearLayout loginLayout;
    /**
     * Each loadCysavia3 call recreates this handler and its runnable; flagSyncError,
     * onConfigureCallbackURL and onDestroy cancel the pending runnable, which otherwise reports a
     * timeout through handleCysaviaTimeout.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * Set to 1 in onCreate and advanced once per error dialog actually shown: the first error
     * gives 2 and the second 3, both of which offer a retry, while the third reaches 4 and gets
     * the max-retry dialog, which resets the count to 1.
     */
    private int retryCount;
    /**
     * Blocks a second error dialog while one is open; only the dialog buttons clear it.
     */
    private boolean alertShowing = false;

    // State
    public boolean isCysaviaAlreadyLoaded = false;
    /**
     * This flag and isCysaviaAlreadyLoaded are assigned directly by ActPreLogin$$Icepick, so they
     * must stay accessible to that class and keep their names.
     */
    public boolean demoButtonClicked = false;

    /**
     * These three are recomputed from preferences on each onResume and cleared by the no-soy
     * button.
     */
    public String userName;
    public String loginPan;
    public boolean hasSavedUser;

    /**
     * Shared by the timeout runnable, onInitError and onNetworkingError. It writes log entries
     * and, while a demo load is pending, hides the spinner and offers the retry dialog.
     */
    private void handleCysaviaTimeout(String data) {
        String timeoutMsg;
        // new Throwable().getStackTrace()[0].getMethodName() gives the name of the method
        // executing that expression and is the log tag used throughout; inside an anonymous
        // Runnable it therefore yields run.
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "resolverCysaviaTimeout: " + data);
        timeoutMsg = data;
        logEvent(timeoutMsg, ActLogin.CYSAVIA_ERROR_LOG);
        // Without a pending demo request the error is only logged, and neither the spinner nor any
        // dialog is touched.
        if (demoButtonClicked) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSpinner();
                }
            });
            // The process argument 0 only appears in flagSyncError's log line.
            flagSyncError(timeoutMsg, 0);
        }
    }

    /**
     * The throwable is created only to carry the key as its message, so the error log records this
     * call site's stack even when no exception occurred.
     */
    private void logWithStack(String method, Class cls, String key) {
        Throwable t = new Throwable(key);
        LOG.error3(cls, method, key, getApplicationContext(), t);
    }
    private void logEvent(String method, String key) {
        LOG.debug3(ActPreLogin.class, method, key, getApplicationContext());
    }
    private void logError(String method, String key, Throwable t) {
        LOG.error3(ActPreLogin.class, method, key, getApplicationContext(), t);
    }
    private void setLoginLayoutVisibility(int visibility) {loginLayout.setVisibility(visibility); }
    /**
     * Starts trace group A, initializes the database, arms the init timeout when masters are
     * available and then sets up the hidden web view and its callbacks. When initialization fails
     * or masters are null, the retry dialog is shown but the web view is still initialized, with
     * no timer running.
     */
    private void loadCysavia3()
    {
        PerfsUtil.startTracesGroupA();
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "loadCysavia()");
        dbManager = DBManager.getInstance();
        // Both conditions must hold to arm the timer: initialize must return true and masters must
        // be non-null; database errors reported to the listener go to the Realm error handler.
        if (dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public void onError(Exception e) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", e);
                UtilidadesRealm.handleRealmError(ActPreLogin.this);
            }
        }) && dbManager.getMasters() != null) {
            // Cacheo para no estar buscando en BD
            Masters masters = dbManager.getMasters();
            // Cancelling a timer left from an earlier attempt keeps a retry started from
            // flagSyncError from leaving two runnables pending.
            if (timeoutHandler != null && timeoutRunnable != null) {
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: clear");
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    LOG.warn2(ActPreLogin.class, new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: timeout", getApplicationContext());
                    PerfsUtil.incrementMetric("login_cysavia_general", "cysavia_login_load_on_timeout");
                    // The null check covers onExit or onDestroy having cleared the web view before
                    // the timer fires.
                    if (cysaviaWebView != null) cysaviaWebView.stopLoading();
                    handleCysaviaTimeout(getString(R.string.FLAG_CYSAVIA_TIMEOUT));
                }
            };
            // A Handler built with no arguments attaches to the current thread's looper, so the
            // runnable runs on the thread that called loadCysavia3.
            timeoutHandler = new Handler();
            // postDelayed takes milliseconds, so a masters value of 30000 would fire the timeout
            // after 30 seconds unless onConfigureCallbackURL, flagSyncError or onDestroy cancel it
            // first.
            timeoutHandler.postDelayed(timeoutRunnable, masters.getTimeoutCysaviaInit());
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: start");
        } else {
            showRetryDialog();
        }
        // Looking the view up again by id restores the field if onExit or onDestroy set it to
        // null, as long as the layout still holds the view.
        cysaviaWebView = findViewById(R.id.wvHiddenWebviewForCysavia);
        // This activity is passed as the callback object because it implements the Cysavia init,
        // login and other callback interfaces, so all of them are delivered to the methods below.
        cysaviaWebView.init(ActPreLogin.this, "cysavia/ealiaconfig.json", ActPreLogin.this, UtilidadesCysavia.getNfcAdapter(this), this);
        cysaviaWebView.setNavigationCallback(ActPreLogin.this);
        cysaviaWebView.setExitCallback(ActPreLogin.this);
        cysaviaWebView.setConnectionCallback(this);
    }

    // ========================================================================
    // Preferences
    // ========================================================================
    final SharedPreferencesManager getPreferencesManager() {
        // Built once, with useDefault set, on first use and reused by the no-soy button and
        // onResume afterwards.
        if (preferencesManager == null) {
            SharedPreferencesManager.Builder preferencesBuilder = new SharedPreferencesManager.Builder(this);
            preferencesBuilder.useDefault = true;
            preferencesManager = preferencesBuilder.build();
        }
        return preferencesManager;
    }

    /**
     * Shows the Cysavia error dialog and counts the attempt; syncCardsProcess is only logged. The
     * timeout timer is cancelled first, so a timeout cannot follow an error that was already
     * reported.
     */
    public final void flagSyncError(String flagError, int syncCardsProcess) {

        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "flagSyncError => " + flagError + " / process=" + syncCardsProcess + " / retry=" + retryCount);
        if (timeoutHandler != null && timeoutRunnable != null) {
            logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: stop KO");
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        // While a dialog is open, later errors are only logged and do not advance retryCount.
        if (!alertShowing) {
            alertShowing = true;
            final String message = flagError;
            retryCount++;
            // With retryCount starting at 1, the first two shown errors offer a retry, and the
            // third goes to the max-retry branch.
            if (retryCount <= 3){
                runOnUiThread(new Runnable() {
                    public void run() {
                        BEAlertDialog dialogo = new BEAlertDialog(R.style.CustomAlertDialog){
                            @Override
                            public final void onPositiveClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                alertShowing = false;
                                // Retry shows the spinner again and reruns loadCysavia3, which
                                // rearms the timer; demoButtonClicked is still true, so a
                                // successful onConfigureCallbackURL then opens the demo.
                                showSpinner(R.style.CustomProgressDialog);
                                loadCysavia3();
                            }

                            @Override
                            public final void onNegativeClick(DialogInterface dialogInterface, int i) {
                                // Only the alert flag is cleared; demoButtonClicked stays true, so
                                // a later onResume while Cysavia is not loaded calls loadDemo.
                                alertShowing = false;
                            }
                        };
                        dialogo.showWithCustomButton(getString(R.string.FLAG_CYSAVIA_TITLE), message, getString(es.welnoria.base.R.string.GENERAL_REINTENTAR));
                    }
                });
            } else {
                // Resetting to 1 means the next series of errors again gets two retry dialogs
                // before this one.
                retryCount = 1;
                runOnUiThread(new Runnable() {
                    public void run() {
                        BEAlertDialog dialogo = new BEAlertDialog(R.style.CustomAlertDialog){
                            @Override
                            public final void onPositiveClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                alertShowing = false;
                                finish();
                                // The new instance starts with no saved bundle, so it has
                                // retryCount 1 and both flags false.
                                startActivity(new Intent(ActPreLogin.this, ActPreLogin.class));
                            }

                            @Override
                            public final void onNegativeClick(DialogInterface dialogInterface, int i) {
                                alertShowing = false;
                            }
                        };
                        // This dialog shows the fixed max-retry text rather than the error message
                        // that was passed in.
                        dialogo.showWithCustomButton(getString(R.string.FLAG_CYSAVIA_TITLE), getString(R.string.FLAG_CYSAVIA_MAX_RETRY), getString(es.welnoria.base.R.string.GENERAL_CERRAR));
                    }
                });
            }
        }
    }

    /**
     * Swaps the native login block for the web view and loads the demo URL from masters; without a
     * DBManager or masters it shows the retry dialog instead and leaves the layout unchanged.
     */
    public final void loadDemo(){
        if (dbManager != null && dbManager.getMasters() != null) {
            setLoginLayoutVisibility(View.GONE);
            this.cysaviaWebView.setVisibility(View.VISIBLE);

            // Recuperar URL a demo.
            String urlBotonDemo = dbManager.getMasters().getUrlBotonDemo();

            cysaviaWebView.loadUrl(urlBotonDemo);
        } else {
            showRetryDialog();
        }
    }

    /**
     * Looks up the configured background drawable id off the main thread and applies it in
     * onPostExecute; a new instance runs on every onResume.
     */
    class BackgroundLoader extends AsyncTask<Object, Object, Object> {

        private BackgroundLoader() {}

        @Override
        protected Object doInBackground(Object[] params)
        {
            String background = config.preLogin.backgroundImage;
            // -1 is kept when no background name is configured.
            int backgroundId = -1;

            if (!TextUtils.isEmpty(background))
            {
                backgroundId = UtilidadesIntegracion.getDrawableId(ActPreLogin.this.getResources(),
                        background, ActPreLogin.this.getPackageName());
            }

            return backgroundId;
        }

        @Override
        protected void onPostExecute(final Object result)
        {
            Integer preloginBkg = (Integer)result;
            // -1 indica que no hay fondo configurado
            if (preloginBkg != -1) {
                mainLayout.setBackgroundResource(preloginBkg);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
        }
    }

    // ========================================================================
    // UI Elements
    // ========================================================================

    public void directoAPagarClicked(View view) {
        // The button holding this action is shown only when NFC HCE is supported and a user is
        // saved, as decided in onResume.
        PerfsUtil.incrementMetric("prelogin_general", "button_directo_a_pagar_clicked");
        MPApplication.startDirectPayment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the web view, whatever the request code.
        cysaviaWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigureCallbackURL(String callbackUrl) {
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_configure_callback_url_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onConfigureCallbackURL = " + callbackUrl);
        // The spinner, timer and views are touched inside runOnUiThread, so this callback can
        // arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a pending demo request opens the demo; otherwise the callback is counted
                // and logged, and the timer keeps running.
                if (demoButtonClicked) {
                    hideSpinner();
                    logEvent(new Throwable().getStackTrace()[0].getMethodName(), "Cysavia timer: stop OK");
                    // Cancelling the timer makes this the success path: the timeout runnable can
                    // no longer reach handleCysaviaTimeout.
                    if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);
                    ActPreLogin.this.loadDemo();
                }
            }
        });
        // The trace stops right away, before the posted runnable has run.
        PerfsUtil.stopTrace("cysavia_prelogin_on_configure_callback_url");
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        // Started before super.onCreate so the measured time includes the base activity's setup;
        // it stops at the end of this method.
        final Trace preloginOnCreateMetric = FirebasePerformance.startTrace("prelogin_on_create");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prelogin);

        PerfsUtil.startTrace("prelogin_general");
        // Restores isCysaviaAlreadyLoaded and demoButtonClicked; a null bundle leaves both false.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Cookies are cleared on every creation, including the restarts from flagSyncError, onExit
        // and the no-soy button.
        Utilidades.clearCookies(this);
        ActPreLogin.this.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActPreLogin init] clearLocalCookies");

        loginLayout = findViewById(R.id.llLogin);
        logoImage = findViewById(R.id.ivLogo);

        cysaviaWebView = findViewById(R.id.wvHiddenWebviewForCysavia);

        // The retry count starts at 1 on each creation, as flagSyncError expects.
        retryCount = 1;
        dbManager = DBManager.getInstance();
        // The result is ignored here; loadCysavia3 and onResume initialize again and check the
        // result themselves.
        dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public void onError(Exception e) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", e);
                UtilidadesRealm.handleRealmError(ActPreLogin.this);
            }
        });

        config = ModulesConfigManager.getSkeletonConfig(getApplicationContext());

        mainLayout = findViewById(R.id.rlActivityPreLogin);
        savedUserText = findViewById(R.id.tvSavedUser);
        noSoyButton = findViewById(R.id.btnNoSoy);

        if (config.showNoSoy) {
            noSoyButton.setVisibility(View.VISIBLE);
            noSoyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerfsUtil.incrementMetric("prelogin_general", "button_no_soy_clicked");
                    // Emptying the login pan and user makes the restarted screen's onResume
                    // compute hasSavedUser as false.
                    ActPreLogin.this.getPreferencesManager().putString("LoginPan", "");
                    ActPreLogin.this.getPreferencesManager().putString("User", "");
                    ActPreLogin.this.getPreferencesManager().putString("KEY_TICKET", "");
                    hasSavedUser = false;
                    userName = "";
                    loginPan = "";

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActPreLogin.this);
                    pref.edit().putBoolean("KEY_REG_HUELLA", false).apply();

                    Utilidades.clearCookies(getApplicationContext());
                    ActPreLogin.this.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActPreLogin botón no soy] clearLocalCookies");
                    finish();
                    // finish before startActivity replaces this screen with a fresh one instead of
                    // stacking a second copy.
                    startActivity(new Intent(ActPreLogin.this, ActPreLogin.class));
                }
            });
        } else {
            noSoyButton.setVisibility(View.GONE);
        }

        directoAPagarLayout = findViewById(R.id.llDirectoAPagar);
        verDemoImage = findViewById(R.id.ivVerDemoLogin);
        versionText = findViewById(R.id.tvActPreLoginVersion);
        versionText.setText(es.welnoria.esqueleto.utilidades.Utilidades.getVersion());
        // Starts hidden; the click listener below switches it between INVISIBLE and VISIBLE.
        versionText.setVisibility(View.INVISIBLE);
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Si está pulsado lo despulso, sino, lo pulso
                versionText.setVisibility (versionText.getVisibility()==View.INVISIBLE?View.VISIBLE:View.INVISIBLE);
            }
        });
        if (dbManager == null || dbManager.getMasters() == null) {
            showRetryDialog();
        }
        final Masters masters = dbManager.getMasters();
        // A forced update takes precedence over a recommended one, and with neither flag set no
        // dialog appears.
        if (masters != null){
            boolean actualizacionForzada = masters.isForzarActualizacion();
            boolean actualizacionRecomendada = masters.isAppObsoleta();
            if (actualizacionForzada) {
                BEAlertDialog dialogo = new BEAlertDialog(){
                    @Override
                    public final void onPositiveClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Both buttons of the forced dialog end in finish, so the screen cannot be
                        // used without updating.
                        es.welnoria.esqueleto.utilidades.Utilidades.openStore(ActPreLogin.this, masters);
                        // Indicar que se cierra la aplicación.
                        finish();
                    }
                    @Override
                    public final void onNegativeClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Indicar que se cierra la aplicación.
                        finish();
                    }
                };
                dialogo.showWithButtonIds(R.string.UPDATE_FORCED_ALERT_TITLE, R.string.UPDATE_FORCED_ALERT_DESCRIPTION, es.welnoria.base.R.string.GENERAL_ACTUALIZAR, R.string.GENERAL_SALIR);
            } else if (actualizacionRecomendada) {
                BEAlertDialog dialogo = new BEAlertDialog(){
                    @Override
                    public final void onPositiveClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        es.welnoria.esqueleto.utilidades.Utilidades.openStore(ActPreLogin.this, masters);
                        // Indicar que se cierra la aplicación.
                        finish();
                    }
                    @Override
                    public final void onNegativeClick(DialogInterface dialogInterface, int i) {
                        // Continue only dismisses the dialog and leaves the screen usable.
                        dialogInterface.dismiss();
                    }
                };
                dialogo.showWithButtonIds(R.string.UPDATE_RECOMMENDED_ALERT_TITLE, R.string.UPDATE_RECOMMENDED_ALERT_DESCRIPTION, es.welnoria.base.R.string.GENERAL_ACTUALIZAR, es.welnoria.base.R.string.GENERAL_CONTINUAR);
            }
        }
        // Stops the trace started at the top of onCreate.
        preloginOnCreateMetric.stop();
    }

    @Override
    public void onDestroy() {
        // Failures while destroying the web view are caught and logged with a stack, so cancelling
        // the timer, hiding the spinner and super.onDestroy still run.
        try
        {
            if(cysaviaWebView != null){
                cysaviaWebView.destroy();
                cysaviaWebView = null;
            }
        }
        catch(Exception ignored)
        {
            logWithStack(new Throwable().getStackTrace()[0].getMethodName(), ActPreLogin.class, "ActPreLogin | onDestroy");
        }
        // Cancelling here keeps a pending timeout from running against a destroyed activity.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        hideSpinner();
        super.onDestroy();
    }

    @Override
    public void onExit()
    {
        // Destroys and drops the web view, then replaces this screen with a fresh instance whose
        // flags start false.
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_exit_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onExit");
        if (cysaviaWebView != null) {
            cysaviaWebView.destroy();
            cysaviaWebView = null;
        }
        finish();
        startActivity(new Intent(ActPreLogin.this, ActPreLogin.class));
    }

    @Override
    public void onHomeLoaded()
    {
        // Marks Cysavia as loaded so the next demo tap goes straight to loadDemo. Clearing
        // demoButtonClicked stops onResume from reopening the demo.
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_home_loaded_hit");
        final String tag = "onHomeLoaded";
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia " + tag);
                isCysaviaAlreadyLoaded = true;
                demoButtonClicked = false;
                hideSpinner();
                // Makes the web view visible and sets a white screen background.
                ActPreLogin.this.cysaviaWebView.setVisibility(View.VISIBLE);
                mainLayout.setBackgroundColor(Color.WHITE);
            }
        });
        PerfsUtil.stopTrace("cysavia_prelogin_on_home_loaded");
    }

    @Override
    public void onInitError(String data)
    {
        // Ends the trace group started in loadCysavia3.
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_init_error_hit");
        PerfsUtil.stopTracesGroupA();
        // onInitError reports the error data itself as the message, while onNetworkingError
        // reports a fixed string.
        logWithStack(new Throwable().getStackTrace()[0].getMethodName(), ActPreLogin.class, "cysavia onInitError: " + data);
        handleCysaviaTimeout(data);
    }

    @Override
    public void onInitSuccess()
    {
        // Only logged and measured; the init timeout stays armed until onConfigureCallbackURL or
        // an error cancels it.
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onInitSuccess");
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_init_succes_hit");
        PerfsUtil.stopTrace("cysavia_prelogin_on_init_succes");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the web view reports that it handled the key, the activity's default handling, such
        // as back closing the screen, is skipped.
        if (cysaviaWebView.webViewOnKeyDown(keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLinkPressed(String data)
    {
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onLinkPressed: " + data);
    }

    @Override
    public void onLoginLoaded() {
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_login_loaded_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "cysavia onLoginLoaded");
        PerfsUtil.stopTrace("cysavia_prelogin_on_login_loaded");
    }

    @Override
    public void onNetworkingError()
    {
        logWithStack(new Throwable().getStackTrace()[0].getMethodName(), ActPreLogin.class, "onNetworkingError");
        // Goes through handleCysaviaTimeout, so a network error shows a dialog only while a demo
        // request is pending.
        handleCysaviaTimeout(getString(R.string.FLAG_CYSAVIA_NETWORKING_ERROR));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Forwarded only while the web view exists, since onExit and onDestroy can set it to null.
        if (cysaviaWebView != null)
            cysaviaWebView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (cysaviaWebView != null)
            cysaviaWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The background is looked up again on every resume.
        new BackgroundLoader().execute();

        final Trace processLayoutsTrace =  FirebasePerformance.startTrace("prelogin_process_layouts_logic");

        // ================================================================
        // Configuración por preferencias
        // ================================================================
        loginPan = this.getPreferencesManager().getString("LoginPan");

        userName = this.getPreferencesManager().getString("User");

        // Both values must be non-empty: a saved user name with an empty login pan gives false,
        // which hides the welcome text, the no-soy button and the direct-payment block.
        hasSavedUser = (!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(loginPan));

        // Actualizar logo.
        String logo = config.preLogin.logo;
        if (!TextUtils.isEmpty(logo))
        {
            // The logo name from the config is turned into a drawable id within this package.
            int logoId = UtilidadesIntegracion.getDrawableId(ActPreLogin.this.getResources(), logo, ActPreLogin.this.getPackageName());
            logoImage.setImageDrawable(getResources().getDrawable(logoId));
        }

        // ================================================================
        // UI mostrar mensaje de bienvenida si el usuario guardó sesión.
        // ================================================================
        if (hasSavedUser) {
            savedUserText.setVisibility(View.VISIBLE);
            // Cargamos welcome message
            final String welcome_msg = String.format(this.getString(R.string.LOGIN_NATIVO_SAVED_USER_MESSAGE), userName);
            savedUserText.setText(welcome_msg);

            if (config.showNoSoy) {
                noSoyButton.setVisibility(View.VISIBLE);
                final String username = es.welnoria.esqueleto.utilidades.Utilidades.truncateAtWord(userName, 1, 3);
                noSoyButton.setText(String.format(getString(R.string.LOGIN_NATIVO_NO_SOY_MESSAGE), username));
                // The button's paint flags are replaced by a fresh Paint's flags plus underline,
                // not combined with the flags it already had.
                Paint paint = new Paint();
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                noSoyButton.setPaintFlags(paint.getFlags());
            }
        } else {
            savedUserText.setVisibility(View.GONE);
            noSoyButton.setVisibility(View.GONE);
        }
        setLoginLayoutVisibility(View.VISIBLE);
        // Direct payment needs NFC HCE support and a saved user.
        if (es.welnoria.esqueleto.utilidades.Utilidades.isNfcHceSupported(this) && hasSavedUser) {
            directoAPagarLayout.setVisibility(View.VISIBLE);
        } else {
            directoAPagarLayout.setVisibility(View.GONE);
        }
        dbManager = DBManager.getInstance();
        // Each resume initializes the database again; if that fails or masters are null, the demo
        // icon keeps its last visibility and the retry dialog is shown.
        if (dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public void onError(Exception e) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", e);
                UtilidadesRealm.handleRealmError(ActPreLogin.this);
            }
        }) && dbManager.getMasters() != null) {
            String visibilidadBotonDemo = dbManager.getMasters().getBotonDemo();
            // Matching is case-insensitive and null-safe: "android" or "SI" show the icon, while
            // any other value or null hides it but keeps its space in the layout.
            if ("android".equalsIgnoreCase(visibilidadBotonDemo) || "si".equalsIgnoreCase(visibilidadBotonDemo)){
                verDemoImage.setVisibility(View.VISIBLE);
            } else {
                verDemoImage.setVisibility(View.INVISIBLE);
            }
        } else {
            showRetryDialog();
        }

        // Stops the layout trace before the web view is resumed.
        processLayoutsTrace.stop();

        if (cysaviaWebView != null)
        {
            cysaviaWebView.onResume();
            // Reopens the demo when it was requested but Cysavia never reported its home as loaded,
            // for example after the flags were restored on recreation.
            if (!isCysaviaAlreadyLoaded && demoButtonClicked) {
                loadDemo();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the two flags through ActPreLogin$$Icepick, so a recreated screen can resume a
        // pending demo in onResume.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Trace group A is stopped here as well, even if Cysavia never finished loading.
        PerfsUtil.stopTrace("prelogin_general");
        PerfsUtil.stopTracesGroupA();
    }

    @Override
    public void onUserLogged() {
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_user_logged_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onUserLogged");
        PerfsUtil.stopTrace("cysavia_prelogin_on_user_logged");
        // Clearing both flags keeps onResume from reopening the demo after login.
        isCysaviaAlreadyLoaded = false;
        demoButtonClicked = false;
    }

    @Override
    public void onUserLoggedOut() {
        PerfsUtil.incrementMetric("prelogin_general", "cysavia_on_user_logged_out_hit");
        logEvent(new Throwable().getStackTrace()[0].getMethodName(), "onUserLoggedOut");
        runOnUiThread(new Runnable() {
            public void run() {

                // The UI work runs through runOnUiThread; the screen finishes before the next
                // activity is looked up.
                Utilidades.clearCookies(ActPreLogin.this);
                ActPreLogin.this.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActPreLogin onUserLoggedOut] clearLocalCookies, se ha recibido onUserLoggedOut");
                isCysaviaAlreadyLoaded = false;
                finish();
                UIFlowManager uiFlow = UIFlowManager.getInstance(ActPreLogin.this.getApplicationContext());
                // The next screen comes from the UI flow map under the "onUserLoggedOut" key for
                // this class; when none is found the error is only logged and the app simply
                // leaves this finished screen.
                Class clazz = uiFlow.getActivityClass("onUserLoggedOut", ActPreLogin.class.getName());
                if (clazz != null){
                    Intent intent = new Intent(ActPreLogin.this, clazz);
                    startActivity(intent );
                } else {
                    Exception e = new BEException("[onUserLoggedOut] UIFlowManager exception => Clase no encontrada");
                    logError(new Throwable().getStackTrace()[0].getMethodName(), "[onUserLoggedOut] UIFlowManager exception => Clase no encontrada", e);
                }
            }
        });
    }

    /**
     * Starts the demo flow. On the first tap Cysavia is loaded and the demo opens from
     * onConfigureCallbackURL; later taps load it directly.
     */
    public void pulsarDemo(View view) {
        PerfsUtil.incrementMetric("prelogin_general", "button_ver_demo_clicked");
        // The listener does nothing; only the boolean result decides whether the demo is loaded
        // now.
        boolean conectado = ConnectivityChecker.checkConnectivity(this, new ConnectivityChecker.ConnCheckerListener() {
            @Override
            public void onResult(DialogInterface dialog, View v, int id) {
            }
        });
        // Set even when offline, so a later onResume with Cysavia not loaded still calls loadDemo.
        demoButtonClicked = true;
        if (conectado) {
            // First tap: show the spinner and load Cysavia, so the demo opens later from
            // onConfigureCallbackURL. Later taps after onHomeLoaded open it directly.
            if (!isCysaviaAlreadyLoaded) {
                showSpinner(R.style.CustomProgressDialog);
                loadCysavia3();
            } else {
                loadDemo();
            }
        }
    }

    /**
     * Opens the activity mapped to the "tuActividad" key for this class in the UI flow; if none is
     * mapped the error is only logged and the screen stays.
     */
    public void tuActividadClicked(View view){
        PerfsUtil.incrementMetric("prelogin_general", "button_tu_actividad_clicked");
        UIFlowManager uiFlow = UIFlowManager.getInstance(this.getApplicationContext());
        Class mainMenu = uiFlow.getActivityClass("tuActividad", this.getClass().getName());
        if (mainMenu != null){
            Intent intent = new Intent(this, mainMenu);
            startActivity(intent);
        } else {
            Exception e = new BEException("[tuActividadClicked] UIFlowManager exception => Clase no encontrada");
            logError(new Throwable().getStackTrace()[0].getMethodName(), "[tuActividadClicked] UIFlowManager exception => Clase no encontrada", e);
        }
    }
}
