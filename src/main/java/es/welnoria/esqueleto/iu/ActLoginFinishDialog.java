/*
 * Dialog whose positive button dismisses it and then finishes the login activity; the negative
 * callback is empty because the dialog offers no second choice.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;

class ActLoginFinishDialog extends ActBase.BEAlertDialog {
    private final ActLogin login;

    ActLoginFinishDialog(ActLogin login, int theme) {
        login.super(theme);

        this.login = login;
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        login.finish();
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog, int which) {}
}
