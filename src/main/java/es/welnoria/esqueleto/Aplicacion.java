/*
 * Sets up the process before the parent MPApplication starts: the crash handler, the logger URL,
 * crash reporting and debug tools. If the parent startup throws, the error is logged and an
 * error-dialog screen is opened in a new task. Callers register uncaught-exception callbacks in a
 * shared static list and record the current activity, and two static getters return the stored
 * context and activity.
 */
package es.welnoria.esqueleto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.welnoria.base.ExceptionHandler;
import es.welnoria.base.ExceptionHandlerCallback;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.UtilidadesDebug;
import es.welnoria.logger.transport.LoggerManager;
import es.obvatro.cysavia2091appstore.R;
import es.obvatro.mpa.MPApplication;

import java.util.ArrayList;
import java.util.List;

public class Aplicacion extends MPApplication {

    private static List<ExceptionHandlerCallback> exceptionHandlerCallbacks = new ArrayList<>();

    private static Context appContext;
    private static Activity currentActivity;

    public static void setCurrentActivity(Activity currentActivity) {
        Aplicacion.currentActivity = currentActivity;
    }

    /**
     * Synchronized, and skips a callback already in the list (compared with equals), so the same
     * callback is never registered twice.
     */
    public static synchronized void addExceptionHandlerCallback(ExceptionHandlerCallback exceptionHandlerCallback) {
        if (exceptionHandlerCallbacks == null || exceptionHandlerCallbacks.contains(exceptionHandlerCallback)) {
            return;
        }
        exceptionHandlerCallbacks.add(exceptionHandlerCallback);
    }

    /**
     * Returns the application context stored in onCreate, or null until onCreate has run.
     */
    public static Context getNfcError() {
        return appContext;
    }

    /**
     * Returns the activity last passed to setCurrentActivity, or null if none was.
     */
    public static Activity runSecurityCheck() {
        return currentActivity;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Set first so that the context getter works even if the parent startup below throws.
        appContext = getApplicationContext();
        LoggerManager.setBaseUrl(getString(R.string.URL_Logger));
        // The screens' uncaught-exception callbacks (ActBase) run through the base handler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(exceptionHandlerCallbacks));
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        UtilidadesDebug.initDebug(this);

        try {
            // Runs last, so the exception handler, logger URL and crash reporting are already in
            // place if it fails.
            super.onCreate();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Stack trace element 0 is this method, so the logged method name is onCreate.
            LOG.error3(Aplicacion.class,
                    new Throwable().getStackTrace()[0].getMethodName(),
                    "MPApplication creation error",
                    getApplicationContext(),
                    ex);

            //Mostramos una Activity Transparente con un AlertDialog
            String exceptionTitle = getString(R.string.MPAPPLICATION_ERROR_TITLE_PRO);
            String exceptionText = getString(R.string.MPAPPLICATION_ERROR_TEXT_PRO);

            Intent intent = new Intent(this, ActTransparentWithDialogError.class);
            // Required because an Application context has no task of its own to start an activity
            // into.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXCEPTION_TITLE",exceptionTitle);
            intent.putExtra("EXCEPTION_TEXT",exceptionText);
            Aplicacion.this.startActivity(intent);

        }

    }

}
