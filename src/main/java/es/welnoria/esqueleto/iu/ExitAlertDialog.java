/*
 * Alert dialog for ActSplash. Its positive button dismisses the dialog and finishes the activity,
 * and its negative button does nothing. Both ticket-validation callbacks use it to end the start
 * after a login error.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;

class ExitAlertDialog extends ActBase.BEAlertDialog {
    final ActSplash activity;

    ExitAlertDialog(ActSplash activity) {
        // BEAlertDialog is an inner class of ActBase, so it needs the activity as its enclosing
        // instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        //Do nothing
    }
}
