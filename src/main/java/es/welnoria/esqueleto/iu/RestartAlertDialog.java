/*
 * Dialog shown when the permission is denied. Accept restarts the splash flow, and exit finishes
 * ActSplash.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;
import android.content.Intent;

class RestartAlertDialog extends ActBase.BEAlertDialog {
    final ActSplash activity;

    RestartAlertDialog(ActSplash activity, int theme) {
        activity.super(theme);
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // A new ActSplash runs the whole startup again, including the permission request, and the
        // current one is finished so only one remains.
        Intent intent = new Intent(activity, ActSplash.class);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
