/*
 * First step of the ticket login, receiving the answer to requestLoginSello. On failure it ends
 * the ticket trace, shows ExitAlertDialog and hides the bar. On success it encrypts the returned
 * clave and sends the ticket, the encrypted clave, the session and the server's sello to
 * validateTicket. ValidarTicketResultCallback handles the next step and reaches the activity
 * through this object's fields.
 */
package es.welnoria.esqueleto.iu;

import android.content.Context;

import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.esqueleto.comunicaciones.ComManager;
import es.welnoria.esqueleto.comunicaciones.LoginSelloCallback;
import es.welnoria.esqueleto.ln.entidades.LoginSelloResponse;
import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.welnoria.esqueleto.utilidades.UtilidadesLN;
import es.obvatro.cysavia2091appstore.R;

class ValidarTicketLoginCallback implements LoginSelloCallback {
    /**
     * Read by ValidarTicketResultCallback to reach ActSplash's progressBar, logs and flow methods.
     */
    final ActSplash activity;
    final Context context;
    final ComManager manager;
    /**
     * The saved KEY_TICKET value, sent again in the validation request.
     */
    final String ticket;

    ValidarTicketLoginCallback(ActSplash activity, Context context, ComManager manager, String ticket) {

        this.activity = activity;
        this.context = context;
        this.manager = manager;
        this.ticket = ticket;
    }

    @Override
    public void onFailure() {
        activity.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "peticion_validar_ticket_ok");

        PerfsUtil.incrementMetric("splash_validar_ticket", "validar_ticket_sello_fail");
        PerfsUtil.stopTrace("splash_validar_ticket");

        ExitAlertDialog dialog = new ExitAlertDialog(activity);
        dialog.showWithCustomButton(activity.getString(R.string.ALERT_ERROR_NO_SELLO_TITLE), activity.getString(R.string.ALERT_ERROR_NO_SELLO_MESSAGE),
                activity.getString(es.welnoria.base.R.string.GENERAL_ACEPTAR));

        // The bar is hidden after the dialog appears; the dialog's accept button finishes the
        // activity.
        activity.progressBar.hide();
    }

    @Override
    public void onSuccess(LoginSelloResponse response) {
        activity.logEvent(new Throwable().getStackTrace()[0].getMethodName(), "peticion_validar_ticket_ok");

        String postfijo = "";

        if (ModulesConfigManager.getSkeletonConfig(context).login.encryption.invertPin) {
            postfijo = new StringBuilder("").reverse().toString();
        }

        // The clave is encrypted with the context before it leaves the device in the validation
        // request.
        String clave = UtilidadesLN.encrypt(response.getClave(), postfijo, context);
        String sesion = response.getSesion();
        String selloServidor = response.getSello();

        // The server session and sello from the first answer must go with the ticket for
        // validation.
        manager.validateTicket(new ValidarTicketResultCallback(this), ticket, clave, sesion, selloServidor);
    }
}
