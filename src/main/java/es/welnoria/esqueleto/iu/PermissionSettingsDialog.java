/*
 * Dialog shown after the user has denied the permission with no further prompts. Accept opens the
 * app settings with request code 98, and exit finishes ActSplash.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;

import es.welnoria.base.utilidades.Utilidades;

class PermissionSettingsDialog extends ActBase.BEAlertDialog {
    final ActSplash activity;

    PermissionSettingsDialog(ActSplash activity, int theme) {
        activity.super(theme);
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // ActSplash ignores code 98, but its onStart runs again on return and repeats the
        // permission check.
        Utilidades.openAppSettings(activity, 98);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
