/*
 * Click handler that counts a metric and then opens the PIN recovery URL from the masters table in
 * an external viewer.
 */
package es.welnoria.esqueleto.iu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import es.welnoria.esqueleto.utilidades.PerfsUtil;

class ActLoginForgotPinClickListener implements View.OnClickListener {
    private final ActLogin login;

    ActLoginForgotPinClickListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(final View view) {
        PerfsUtil.incrementMetric("login_cysavia_general", "button_has_olvidado_contrase\u00f1a_clicked");

        // Se abre el enlace de recuperación del pin de la tabla Master
        final String masterUrlRecuperacionPin = login.dbManager.getMasters().getUrlRecuperacionPin();

        // With an empty URL, the click only records the metric. Otherwise ActLogin cancels its
        // connectivity handling before the viewer activity starts.
        if (!masterUrlRecuperacionPin.isEmpty()) {
            login.setConnectivityCancelled();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(masterUrlRecuperacionPin));
            login.startActivity(intent);
        }
    }
}
