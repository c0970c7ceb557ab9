/*
 * Click listener that passes the tapped view to ActLogin.entrarConHuellaClicked.
 */
package es.welnoria.esqueleto.iu;

import android.view.View;

class ActLoginFingerprintClickListener implements View.OnClickListener {
    private final ActLogin login;

    ActLoginFingerprintClickListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(final View view) {
        login.entrarConHuellaClicked(view);
    }
}
