package es.welnoria.base.utilidades;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import es.welnoria.base.R;
import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.customcomponents.CecaAlertDialogWrapper;

/**
 * Diferentes utilidades para Realm.
 */
public class UtilidadesRealm {

    /**
     * Gestiona los errores que se producen en Realm. Muestra un diálogo de confirmación que
     * indica que se va a proceder a salir de la aplicación y a eliminar sus datos antes de
     * proceder a la salida.
     **/
    public static void handleRealmError(final Activity activity) {
        // Any exception in this block ends in the catch below, so nothing propagates to the
        // caller.
        try {
            /* ANDROID 4.4+ puede permitir limpiar los datos de la aplicacion.*/
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && null != activity) {
                // Only reached on KitKat or later with a non-null activity. Otherwise the else
                // branch runs.
                final ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
                // The data is wiped when the user presses the dialog button.
                // No dialog is shown for a finishing activity; the data is cleared directly then.
                if (!activity.isFinishing()) {
                    new CecaAlertDialogWrapper() {
                        @Override
                        public final void onButtonClick(final DialogInterface d, View v, int wButtonPressed) {
                            d.dismiss();
                            // The button is the only way out: the wrapper creates the dialog as
                            // non-cancelable.
                            activity.finish();
                            am.clearApplicationUserData();
                        }
                    }.showDialogInActivity(activity, activity.getString(R.string.ALERT_ERROR_NO_MAESTROS_REINTENTAR_TITLE),
                            activity.getString(R.string.ALERT_ERROR_NO_MAESTROS_REINTENTAR_MESSAGE), null, activity.getString(R.string.GENERAL_SALIR));
                } else {
                    am.clearApplicationUserData();
                }
            } else {
                //Salir de la app
                new CecaAlertDialogWrapper() {
                    // When activity is null, the getString calls below throw and the catch absorbs
                    // it, so no dialog appears.
                    @Override
                    public final void onButtonClick(final DialogInterface d, View v, int wButtonPressed) {
                        d.dismiss();
                        if (null != activity && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }.showDialogInActivity(activity, activity.getString(R.string.ALERT_ERROR_NO_RECUPERABLE_TITLE),
                        activity.getString(R.string.ALERT_ERROR_NO_RECUPERABLE_MESSAGE), null, activity.getString(R.string.GENERAL_SALIR));
            }
        } catch (Exception e) {
            // The BEException is created but not thrown, so the error still does not reach the
            // caller.
            new BEException("[handleRealmError] No se ha podido gestionar el error de Realm");
        }
    }

}
