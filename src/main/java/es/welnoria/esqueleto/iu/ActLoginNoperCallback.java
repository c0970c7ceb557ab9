/*
 * Handles the result of the NoperCadenaSBE_d_ENTRADAEALIA call made during login. An OK result
 * marks processBe as completed in ActLogin's flag sync manager. Any other result hides the
 * spinner, shows the API message and logs the user out. A failed call goes to handleDisconnection
 * with the masters captured at construction.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.base.ln.entidades.SpecificMasters;
import es.welnoria.esqueleto.comunicaciones.NoperCadenaSBE_d_ENTRADAEALIACallback;
import es.welnoria.esqueleto.ln.entidades.NoperCadenaSBE_d_ENTRADAEALIAResponse;

class ActLoginNoperCallback implements NoperCadenaSBE_d_ENTRADAEALIACallback {
    private final ActLogin login;
    private final SpecificMasters masters;

    ActLoginNoperCallback(ActLogin login, SpecificMasters masters) {
        this.login = login;
        this.masters = masters;
    }

    @Override
    public final void onFailure() {
        login.handleDisconnection(this.masters);
    }

    @Override
    public final void onSuccess(NoperCadenaSBE_d_ENTRADAEALIAResponse apiResponse) {
        // The comparison ignores case; a null result takes the error branch.
        if ("OK".equalsIgnoreCase(apiResponse.getResult())) {
            login.flagSyncManager.setFlagCompleted(ActLogin.processBe);
        } else {
            final String msgFromApi = apiResponse.getMessage();
            login.hideSpinner();
            login.showErrorDialog(msgFromApi);
            login.onUserLoggedOut();
        }
    }
}
