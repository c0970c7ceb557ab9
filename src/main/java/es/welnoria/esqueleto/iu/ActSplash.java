/*
 * Splash screen that decides how the app starts. onCreate sets the layout, progress bar and
 * preferences and restores the saved flags. onStart opens the database and downloads master data
 * when none is stored and the descargarMaestros resource is true. Otherwise it validates a saved
 * ticket through ComManager and ValidarTicketLoginCallback, or goes straight on. Successful paths
 * end in continueAfterPermissionCheck, which on API 28 or lower goes through
 * ActSplashPermissionsDispatcher and otherwise calls launchNextScreen, which starts the next
 * activity and finishes this one. The dialogs and callbacks in this package call back into the
 * package-private members progressBar, logEvent, logError and logWithClass.
 */
package es.welnoria.esqueleto.iu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.KeyChain;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.iu.UIFlowManager;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.exceptions.BESecurityException;
import es.welnoria.base.persistencia.DBManager;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.base.utilidades.Languages;
import es.welnoria.base.utilidades.Utilidades;
import es.welnoria.base.utilidades.UtilidadesRealm;
import es.welnoria.customcomponents.CecaProgressBar;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.ConditionsActivity;
import es.welnoria.esqueleto.comunicaciones.ComManager;
import es.welnoria.esqueleto.comunicaciones.MastersCallback;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.obvatro.cysavia2091appstore.R;

import icepick.Icepick;

public class ActSplash extends ActBase implements MastersCallback {

    /**
     * True only when no master data is stored and descargarMaestros is true. In that case onStart
     * stops after starting the download, and the MastersCallback methods carry the flow on.
     */
    public boolean mIsSync;
    public boolean mAccederANotificacionesSinLogin;
    public boolean mPermissionAlreadyRequested = false;

    /**
     * Shared with the ticket callbacks, which hide it when their requests end.
     */
    CecaProgressBar progressBar;
    /**
     * Built in onCreate, which must run before onStart reads KEY_TICKET from it.
     */
    SharedPreferencesManager preferences;
    /**
     * True on first creation; after recreation it is read from the saved Bundle, with true as the
     * default.
     */
    private boolean showCheckPlayServices;
    /**
     * Set in onStart and read again in onFailure to check whether stored masters exist.
     */
    private DBManager dbManager;

    /**
     * Logs at error level with a new Throwable carrying the message, so a stack trace is recorded
     * even when no exception was raised.
     */
    void logWithClass(String methodName, Class logClass, String message) {
        LOG.error3(logClass, methodName, message, getApplicationContext(), new Throwable(message));
    }

    final void logEvent(String methodName, String message) {
        LOG.debug3(ActSplash.class, methodName, message, getApplicationContext());
    }

    void logError(String methodName, String message, Throwable throwable) {
        LOG.error3(ActSplash.class, methodName, message, getApplicationContext(), throwable);
    }

    /**
     * Called by ValidarTicketResultCallback when the server rejects the ticket. It empties
     * LoginPan, User and KEY_TICKET and sets KEY_REG_HUELLA to false, so the next onStart finds no
     * ticket and skips the ticket login.
     */
    static void clearAllAndContinue(ActSplash activity) {

        activity.preferences.putString("LoginPan", "");
        activity.preferences.putString("User", "");
        activity.preferences.putString("KEY_TICKET", "");
        activity.preferences.putBoolean("KEY_REG_HUELLA", false);

        // Borrar cookies locales
        Utilidades.clearCookies(activity.getApplicationContext());
        // The first stack frame of a Throwable created here names the current method, so the tag
        // is "clearAllAndContinue"; the same trick gives the method name in every log call in
        // these files.
        activity.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "[ActSplash borrarTodoYContinuar] clearLocalCookies");

        // Continuar con el flujo normal
        activity.continueAfterPermissionCheck(activity);

    }

    /**
     * Example: on SDK 28 the dispatcher checks READ_PHONE_STATE first; on SDK 29 the next screen
     * opens directly.
     */
    final void continueAfterPermissionCheck(ActSplash activity) {
        if (Build.VERSION.SDK_INT <= 28) {
            ActSplashPermissionsDispatcher.checkAndRequestPermissions(activity);
        } else {
            launchNextScreen();
        }
    }

    /**
     * onStart also runs again when the user comes back from another activity, such as settings or
     * the certificate installer, so the whole check is repeated then.
     */
    @Override
    public void onStart() {
        super.onStart();

        this.dbManager = DBManager.getInstance();

        Masters masters = null;
        // Masters are read only if initialize returns true; otherwise masters stays null and
        // counts as "nothing stored". Database errors are logged and handed to UtilidadesRealm.
        if (dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public void onError(Exception exception) {
                logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", exception);
                UtilidadesRealm.handleRealmError(ActSplash.this);
            }
        })) {
            masters = dbManager.getMasters();
        }

        // Example: with no stored masters and descargarMaestros true, mIsSync is true; with stored
        // masters it is false whatever the resource says.
        mIsSync = (masters == null) && getResources().getBoolean(R.bool.descargarMaestros);
        downloadMasters();

        // While syncing, the ticket login is not attempted here; onSuccess later goes straight to
        // continueAfterPermissionCheck.
        if(mIsSync){
            return;
        }

        String ticket = preferences.getString("KEY_TICKET");

        //Si hay un ticket guardado, significa que tenemos que hacer un login por sello
        boolean loginSello = !TextUtils.isEmpty(ticket) && es.welnoria.esqueleto.utilidades.Utilidades.isNetworkAvailable(this);
        if (loginSello) {

            PerfsUtil.startTrace("splash_validar_ticket");

            ComManager comManager = ComManager.getInstance(this);
            progressBar.show();
            // The callback chain goes ValidarTicketLoginCallback, then
            // ValidarTicketResultCallback, and both hide progressBar when they finish.
            comManager.requestLoginSello(this, new ValidarTicketLoginCallback(this, this, comManager, ticket));
        } else {
            continueAfterPermissionCheck(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Icepick writes mIsSync, mAccederANotificacionesSinLogin and mPermissionAlreadyRequested
        // under prefixed keys.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the trace started in onCreate.
        PerfsUtil.stopTrace("splash_general");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This trace times only the body of onCreate and is stopped at its end.
        Trace trace = FirebasePerformance.startTrace("splash_on_create");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        FirebaseCrashlytics.getInstance().setUserId(es.welnoria.esqueleto.utilidades.Utilidades.getAndroidId(this));

        PerfsUtil.startTrace("splash_general");

        // Restores the flags before anything reads them; a null Bundle leaves the defaults in
        // place.
        Icepick.restoreInstanceState(this, savedInstanceState);

        Languages.loadSavedLocale(getApplicationContext());

        progressBar = (CecaProgressBar) findViewById(R.id.cpb);

        if (savedInstanceState == null) {
            showCheckPlayServices = true;
        } else {
            showCheckPlayServices = savedInstanceState.getBoolean("SHOW_CHECK_GOOGLE_PLAY_SERVICES", true);
        }

        SharedPreferencesManager.Builder builder = new SharedPreferencesManager.Builder(getApplicationContext());
        builder.useDefault = true;
        preferences = builder.build();

        trace.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 99 is the certificate-install request started in onThrowable. Code 98 is passed by
        // PermissionSettingsDialog and is ignored here, because onStart reruns the flow on return.
        // Code 97 resumes the flow directly.
        switch (requestCode) {
            case 97:
                continueAfterPermissionCheck(this);
                break;
            case 98:
                break;
            case 99: {
                // Only a metric is counted on success; returning here triggers onStart, which
                // repeats the startup flow.
                if (Activity.RESULT_OK == resultCode) {
                    PerfsUtil.incrementMetric("splash_general", "certificate_installed");
                } else {
                    PerfsUtil.incrementMetric("splash_general", "certificate_installation_error");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                    String message = getString(R.string.SSL_ERROR_INSTALLATION_MESSAGE);
                    logError(new Throwable().getStackTrace()[0].getMethodName(), message, new BESecurityException(message));
                    alertDialogBuilder.setTitle(R.string.SSL_ERROR_INSTALLATION_TITLE);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(getString(es.welnoria.base.R.string.GENERAL_ACEPTAR), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Accepting the error dialog closes the splash, which ends the app
                            // start.
                            ActSplash.this.finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on request code 0, the code it uses when asking.
        ActSplashPermissionsDispatcher.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFailure() {

        logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActSplash.class, "maestros_Genericos_ko");

        progressBar.hide();

        PerfsUtil.incrementMetric("splash_download_masters", "download_masters_fail");
        PerfsUtil.stopTrace("splash_download_masters");

        // Example: with masters already stored, a failed refresh only hides the bar, because
        // onStart has already moved on; with none stored, the user is offered a retry.
        if (dbManager.getMasters() == null) {
            showRetryDialog();
        }
    }

    @Override
    public void onSuccess(Masters response) {
        progressBar.hide();
        // Stores the language id derived from the downloaded idioma, so later screens use it.
        Languages.saveLanguage(this, Languages.getLanguageId(response.getIdioma()));

        PerfsUtil.incrementMetric("splash_download_masters", "download_masters_succes");
        PerfsUtil.stopTrace("splash_download_masters");

        continueAfterPermissionCheck(this);
    }

    @Override
    public void onException(Exception exception) {
        logError(new Throwable().getStackTrace()[0].getMethodName(), "realm_handle_error", exception);
        UtilidadesRealm.handleRealmError(this);
    }


    @Override
    public void onThrowable(Throwable throwable) {

        // Treated as a certificate error. A certificate file is read from the assets by name and
        // offered to the system KeyChain installer with request code 99, and onActivityResult
        // handles the outcome.
        logError(new Throwable().getStackTrace()[0].getMethodName(), "ssl_error", throwable);
        PerfsUtil.incrementMetric("splash_general", "certificate_error");
        String alias = "VeriSign Class 3 Public Primary Certification Authority - G5.cer";

        byte[] certificado = null;
        try {
            certificado = es.welnoria.esqueleto.utilidades.Utilidades.readAssetBytes(this, alias);
        } catch (Exception e) {
            logError(new Throwable().getStackTrace()[0].getMethodName(), e.getMessage(), new BESecurityException(e));
        }
        Intent certificateInstall = KeyChain.createInstallIntent();
        certificateInstall.putExtra(KeyChain.EXTRA_CERTIFICATE, certificado);
        certificateInstall.putExtra(KeyChain.EXTRA_NAME, "VeriSign-Class 3-Public-Primary-Certification-Authority-G5");
        startActivityForResult(certificateInstall, 99);
    }

    /**
     * Ends the splash. The conditions screen is shown only when the condiciones_generales resource
     * is true and firstLaunch in the default shared preferences is still true, which is its
     * default when missing. Otherwise the activity chosen by UIFlowManager for this class is
     * started.
     */
    public final void launchNextScreen() {
        ModulesConfigManager.getSkeletonConfig(this);

        preferences.getBoolean("PRIMER_INICIO", true);
        preferences.getString("VERSION_ANTERIOR");
        getString(R.string.versionName);

        Intent intent;

        boolean firstLaunch = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getBoolean("firstLaunch", true);

        boolean whatsNewEnabled = getApplicationContext().getResources().getBoolean(R.bool.condiciones_generales);

        // Example: with the resource false, UIFlowManager's activity opens even on a first launch.
        if (!whatsNewEnabled || !firstLaunch) {
            intent = new Intent(this, UIFlowManager.getInstance(getApplicationContext()).getActivityClass("", getClass().getName()));
        } else {
            intent = new Intent(this, ConditionsActivity.class);
        }

        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    /**
     * RestartAlertDialog either restarts the splash or finishes it.
     */
    public final void showPermissionDeniedDialog() {
        PerfsUtil.incrementMetric("splash_general", "permisos_on_denied");
        RestartAlertDialog dialog = new RestartAlertDialog(this, R.style.CustomAlertDialog);
        dialog.showWithButtonIds(R.string.GENERAL_VACIO, R.string.PERMISOS_DENEGADOS, es.welnoria.base.R.string.GENERAL_ACEPTAR, R.string.GENERAL_SALIR);
    }

    /**
     * The bar is shown in every case. When syncing, fetchMasters reports back to this activity's
     * MastersCallback methods; otherwise masters are requested only if the network is available.
     */
    public final void downloadMasters() {

        progressBar.show();

        PerfsUtil.startTrace("splash_download_masters");

        if (mIsSync) {
            ComManager.getInstance(this).fetchMasters(this, this);
        } else if (es.welnoria.esqueleto.utilidades.Utilidades.isNetworkAvailable(this)) {
            ComManager.getInstance(this).requestMasters(this);
        }
    }
}
