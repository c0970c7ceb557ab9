/*
 * Dialog that passes the user's choice to a PermissionsDispatcher request: the positive button
 * lets the request proceed and the negative button cancels it. It needs showWithButtonIds, because
 * only that method adds a negative button.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

class ActBasePermissionDialog extends ActBase.BEAlertDialog {
    private final ActBase base;
    private final PermissionRequest request;

    ActBasePermissionDialog(ActBase base, int theme, PermissionRequest request) {
        // The qualified superclass constructor call binds this inner-class instance to the given
        // activity.
        base.super(theme);

        this.base = base;
        this.request = request;
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog, int which) {
        request.proceed();
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog, int which) {
        request.cancel();
    }
}
