/*
 * Dialog whose positive button only dismisses it and leaves the login screen open; its negative
 * callback does nothing.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;

class ActLoginDismissDialog extends ActBase.BEAlertDialog {
    private final ActLogin login;

    ActLoginDismissDialog(ActLogin login, int theme) {
        login.super(theme);

        this.login = login;
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog, int which) {}
}
