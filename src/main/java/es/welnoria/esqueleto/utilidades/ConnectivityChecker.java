/*
 * Checks network availability and, when there is none, shows a non-cancelable alert whose single
 * button hands control to a listener the caller supplies.
 */
package es.welnoria.esqueleto.utilidades;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import es.welnoria.base.R;
import es.welnoria.esqueleto.iu.ActBase;

public class ConnectivityChecker {

    /**
     * Returns the availability flag at once. The dialog does not block, so a false result reaches
     * the caller before the user has pressed the button.
     */
    public static boolean checkConnectivity(ActBase activity, ConnCheckerListener listener) {

        boolean result = Utilidades.isNetworkAvailable(activity);

        if (!result) {

            new AlertDialog.Builder(activity, es.obvatro.cysavia2091appstore.R.style.CustomAlertDialog).setMessage(es.obvatro.cysavia2091appstore.R.string.SIN_CONEXION_MENSAJE)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GENERAL_ACEPTAR, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Reached only when offline. The view argument is always null and
                            // which is the positive button code, so listener must be non-null
                            // whenever the network is down.
                            listener.onResult(dialog, null, which);
                        }
                    }).show();
        }

        return result;
    }

    public interface ConnCheckerListener {
        void onResult(DialogInterface dialog, View view, int which);
    }

}
