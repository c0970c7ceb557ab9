/*
 * "Not me" button handler: it records a metric, deletes stored data, clears the saved user, PAN
 * and saved-user flag, and restarts the login screen as a new instance with no transition
 * animation.
 */
package es.welnoria.esqueleto.iu;

import android.content.Intent;
import android.view.View;

import es.welnoria.esqueleto.utilidades.PerfsUtil;

class ActLoginNotMeClickListener implements View.OnClickListener {
    private final ActLogin login;

    ActLoginNotMeClickListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(final View view) {
        PerfsUtil.incrementMetric("login_cysavia_general", "button_no_soy_clicked");
        login.deleteAll();
        final String method = new Throwable().getStackTrace()[0].getMethodName();
        login.logEvent(method, "[ActLogin bot\u00f3n no soy] Acaba de llamarse a borrarTodo");
        login.hasSavedUser = false;
        login.savedUser = "";
        login.savedPan = "";

        // Connectivity handling is cancelled before this instance finishes and the new ActLogin is
        // started.
        login.setConnectivityCancelled();
        login.finish();
        login.startActivity(
                new Intent(login, ActLogin.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        );
    }
}
