/*
 * Second step of the ticket login, receiving validateTicket's answer and reaching ActSplash
 * through the ValidarTicketLoginCallback it was built from. A failed request shows a timeout error
 * and leaves the app through ExitAlertDialog. A result of OK continues to the permission check.
 * Any other result clears the stored login data and then continues, so a later start will not
 * retry the rejected ticket.
 */
package es.welnoria.esqueleto.iu;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.esqueleto.comunicaciones.ValidarTicketCallback;
import es.welnoria.esqueleto.ln.entidades.ValidarTicketResponse;
import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.obvatro.cysavia2091appstore.R;

class ValidarTicketResultCallback implements ValidarTicketCallback {
    /**
     * Reached only for its activity field.
     */
    final ValidarTicketLoginCallback loginCallback;

    ValidarTicketResultCallback(ValidarTicketLoginCallback loginCallback) {

        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailure() {

        loginCallback.activity.logWithClass(new Throwable().getStackTrace()[0].getMethodName(), ActSplash.class, "peticion_validar_ticket_ok");

        PerfsUtil.incrementMetric("splash_validar_ticket", "validar_ticket_fail");
        // The trace is stopped here because this path returns before the shared stop at the end of
        // onSuccess.
        PerfsUtil.stopTrace("splash_validar_ticket");

        loginCallback.activity.progressBar.hide();
        ExitAlertDialog dialog = new ExitAlertDialog(loginCallback.activity);
        dialog.showWithCustomButton(loginCallback.activity.getString(R.string.SPLASH_TITLE_ERROR_TIMEOUT),
                loginCallback.activity.getString(R.string.SPLASH_MESSAGE_ERROR_TIMEOUT), loginCallback.activity.getString(es.welnoria.base.R.string.GENERAL_ACEPTAR));
    }

    @Override
    public void onSuccess(ValidarTicketResponse response) {

        PerfsUtil.incrementMetric("splash_validar_ticket", "validar_ticket_success");

        loginCallback.activity.progressBar.hide();

        // The comparison ignores case, so "ok" and "OK" both pass; a null result gives false and
        // takes the clearing branch.
        if ("OK".equalsIgnoreCase(response.getResult())) {
            loginCallback.activity.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "validar_ticket_ok");

            PerfsUtil.incrementMetric("splash_validar_ticket", "validar_ticket_success_ok");

            loginCallback.activity.continueAfterPermissionCheck(loginCallback.activity);
        } else {
            loginCallback.activity.logError(new Throwable().getStackTrace()[0].getMethodName(), "validar_ticket_ko", new BEException("validar_ticket_ko"));

            PerfsUtil.incrementMetric("splash_validar_ticket", "validar_ticket_success_ko_borrar_todo");

            // Clearing KEY_TICKET means the next onStart will not attempt the ticket login again.
            ActSplash.clearAllAndContinue(loginCallback.activity);
        }

        // Runs after either branch, so the trace is closed on every success path.
        PerfsUtil.stopTrace("splash_validar_ticket");
    }
}
