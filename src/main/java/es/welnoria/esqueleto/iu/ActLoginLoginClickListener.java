/*
 * Login button listener that starts a login attempt, passing whether a saved user exists.
 */
package es.welnoria.esqueleto.iu;

import android.view.View;

class ActLoginLoginClickListener implements View.OnClickListener {
    private final ActLogin login;

    ActLoginLoginClickListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(final View view) {
        login.attemptLogin(login.hasSavedUser);
    }
}
