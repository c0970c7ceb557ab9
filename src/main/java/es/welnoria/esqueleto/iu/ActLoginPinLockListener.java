/*
 * PIN pad listener that starts a login attempt once the PIN is confirmed, making the same call as
 * the login button.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.customcomponents.CecaPinLockListener;

class ActLoginPinLockListener implements CecaPinLockListener {
    private final ActLogin login;

    ActLoginPinLockListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public final void onPinConfirmed() {
        login.attemptLogin(login.hasSavedUser);
    }
}
