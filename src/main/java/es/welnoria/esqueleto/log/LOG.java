package es.welnoria.esqueleto.log;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.logger.transport.LoggerManager;
import es.welnoria.logger.model.entities.DeviceInfo;
import es.welnoria.logger.model.entities.Elk;

/**
 * LOG class.
 * <p>
 * Esta clase proporciona los metodos para registrar trazas y excepciones
 * en Firebase Crashlytics y en el LoggerManager.
 *
 */
public class LOG {

    public static final String TAG = LOG.class.getSimpleName();

    static String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Trim the stacktrace removing the first element (which is the call to this logging method).
     *
     * @param t A Throwable en el que quieres recortar el stacktrace
     * @return The original throwable, in order to chain calls
     */
    @NonNull
    private static Throwable trimStackTrace(@NonNull Throwable t) {
        // This drops element 0 of the trace. An empty trace gives length -1 and a
        // NegativeArraySizeException. The catch swallows it, and the throwable is returned
        // unchanged.
        try {
            StackTraceElement[] trace = t.getStackTrace();
            StackTraceElement[] trimmedTrace = new StackTraceElement[trace.length - 1];

            System.arraycopy(trace, 1, trimmedTrace, 0, trimmedTrace.length);

            t.setStackTrace(trimmedTrace);
        } catch (Throwable ignored) {
            // Swallow
        }
        return t;
    }

    /**
     * Se encarga de escribir las excepciones generadas
     *
     * @param e The throwable to log
     */
    public static void logException(BEException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Se encarga de aniadir al firebase un log pre-formateado con el tag 'D'.
     *
     * @param tag     The tag used in the logging method.
     * @param message The message to log.
     */
    public static void logDebug(Class tag, String message) {
        // This only adds a breadcrumb line that is attached to the next Crashlytics report.
        // Nothing is sent on its own.
        FirebaseCrashlytics.getInstance().log("D/" + tag.getSimpleName() + ": " + message);
    }


    /**
     * This writes to Crashlytics and to LoggerManager. The user comes from the default preference
     * LoginPan and is empty when unset. A new Elk header is built on every call. LoggerManager
     * failures are printed and never reach the caller, but a null context fails before the try.
     */
    public static void debug3(Class clazz, String origen, String message, Context context) {
        FirebaseCrashlytics.getInstance().log("D/" + clazz.getSimpleName() + ": " + message);

        String PROPERTY_USER = "LoginPan";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String user = prefs.getString(PROPERTY_USER, "");

        Elk elk = null;

        elk = new Elk(context, "209101", user, "",
                "BANCOEJEMPLO", "3.3.5", new DeviceInfo(context));

        try {
            LoggerManager.getInstance().debug(context, clazz.getSimpleName(), origen, elk, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * e is recorded as a non-fatal in Crashlytics, while message goes only to LoggerManager. The
     * user lookup and Elk setup are the same as in debug3.
     */
    public static void error3(Class clazz, String origen, String message, Context context, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        String PROPERTY_USER = "LoginPan";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String user = prefs.getString(PROPERTY_USER, "");

        Elk elk = null;

        elk = new Elk(context, "209101", user, "",
                "BANCOEJEMPLO", "3.3.5", new DeviceInfo(context));

        try {
            LoggerManager.getInstance().error(context, clazz.getSimpleName(), origen, elk, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logWarning(Class clazz, String message, Throwable e) {
        // The breadcrumb text is taken from e, so e must be non-null here.
        FirebaseCrashlytics.getInstance().log("W/" + clazz.getSimpleName() + ": " + e.getLocalizedMessage());
    }

    public static void logThrowable(String message, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Sends a non-fatal exception to be logged.
     * The stack trace for this exception will be trimmed of the first element so that
     * it appears that the exception originates from your code instead of this log utility.
     *
     * @param msg The exception to log
     */
    public static void recordTrace(Class clazz, String msg) {
        // The exception is created here, so its first frame is this method. Trimming that frame
        // makes the report point at the caller.
        Exception e = new Exception(msg);
        trimStackTrace(e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void info3(Class clazz, String origen, String message, Context context) {
        // Unlike debug3, this breadcrumb is the bare message, with no level or class prefix. The
        // rest of the setup is as in debug3.
        FirebaseCrashlytics.getInstance().log(message);
        String PROPERTY_USER = "LoginPan";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String user = prefs.getString(PROPERTY_USER, "");

        Elk elk = null;

        elk = new Elk(context, "209101", user, "",
                "BANCOEJEMPLO", "3.3.5", new DeviceInfo(context));

        try {
            LoggerManager.getInstance().info(context, clazz.getSimpleName(), origen, elk, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warn2(Class clazz, String origen, String message, Context context) {
        // Same as info3, except the message goes to LoggerManager at warn level.
        FirebaseCrashlytics.getInstance().log(message);
        String PROPERTY_USER = "LoginPan";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String user = prefs.getString(PROPERTY_USER, "");

        Elk elk = null;

        elk = new Elk(context, "209101", user, "",
                "BANCOEJEMPLO", "3.3.5", new DeviceInfo(context));

        try {
            LoggerManager.getInstance().warn(context, clazz.getSimpleName(), origen, elk, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
