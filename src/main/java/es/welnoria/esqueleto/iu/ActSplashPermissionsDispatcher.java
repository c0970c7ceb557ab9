/*
 * Handles the runtime request for READ_PHONE_STATE for ActSplash, using PermissionsDispatcher's
 * PermissionUtils and PermissionRequest. checkAndRequestPermissions either launches the next
 * screen, shows an explanation dialog whose request object asks again or reports denial, or asks
 * the system with request code 0. onPermissionResult then routes the answer for that code to a
 * launch, a settings dialog or the denied dialog.
 */
package es.welnoria.esqueleto.iu;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.obvatro.cysavia2091appstore.R;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActSplashPermissionsDispatcher {
    /**
     * The same array is used for the check, the rationale test and the request, so they always
     * refer to the same permission.
     */
    private static final String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE};

    private ActSplashPermissionsDispatcher() {
    }

    static void checkAndRequestPermissions(@NonNull ActSplash activity) {
        if (PermissionUtils.hasSelfPermissions(activity, requiredPermissions)) {
            activity.launchNextScreen();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, requiredPermissions)) {
            ActSplashGoToMenuPrincipalPermissionRequest request = new ActSplashGoToMenuPrincipalPermissionRequest(activity);
            ActBasePermissionDialog dialog = new ActBasePermissionDialog(activity, R.style.CustomAlertDialog, request);
            dialog.showWithButtonIds(R.string.GENERAL_VACIO, R.string.PERMISOS_CAMARA_INFO_MESSAGE, es.welnoria.base.R.string.GENERAL_ACEPTAR, es.welnoria.base.R.string.GENERAL_CANCELAR);
        } else {
            // Request code 0 must match the check in onPermissionResult, or the answer is ignored.
            ActivityCompat.requestPermissions(activity, requiredPermissions, 0);
        }
    }

    static void onPermissionResult(@NonNull ActSplash activity, int requestCode, @NonNull int[] grantResults) {
        // Any other request code is ignored.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.launchNextScreen();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, requiredPermissions)) {
                PerfsUtil.incrementMetric("splash_general", "permisos_on_never_ask_again");
                PermissionSettingsDialog dialog = new PermissionSettingsDialog(activity, R.style.CustomAlertDialog);
                dialog.showWithButtonIds(R.string.GENERAL_VACIO, R.string.PERMISOS_DENEGADOS, R.string.PERMISOS_ACEPTAR_PERMISOS, R.string.GENERAL_SALIR);
            } else {
                // A plain denial that can still be asked again.
                activity.showPermissionDeniedDialog();
            }
        }
    }

    static final class ActSplashGoToMenuPrincipalPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending dialog does not keep a destroyed activity alive; proceed and
         * cancel do nothing once it is gone.
         */
        private final WeakReference<ActSplash> activityRef;

        private ActSplashGoToMenuPrincipalPermissionRequest(ActSplash activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ActSplash activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, requiredPermissions, 0);
        }

        @Override
        public void cancel() {
            ActSplash activity = activityRef.get();
            if (activity == null) return;
            activity.showPermissionDeniedDialog();
        }
    }
}
