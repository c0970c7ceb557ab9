/*
 * Click handler that counts a metric and then opens the user recovery URL from the masters table
 * in an external viewer.
 */
package es.welnoria.esqueleto.iu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import es.welnoria.esqueleto.utilidades.PerfsUtil;

class ActLoginRecoverUserClickListener implements View.OnClickListener {
    private final ActLogin login;

    ActLoginRecoverUserClickListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(final View view) {
        PerfsUtil.incrementMetric("login_cysavia_general", "button_cual_es_codigo_usuario_clicked");

        // Se abre el enlace de recuperación de usuario de la tabla Master
        final String masterUrlRecuperacionUsuario = login.dbManager.getMasters().getUrlRecuperacionUsuario();

        // With an empty URL, the click only records the metric. Otherwise ActLogin cancels its
        // connectivity handling before the viewer activity starts.
        if (!masterUrlRecuperacionUsuario.isEmpty()) {
            login.setConnectivityCancelled();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(masterUrlRecuperacionUsuario));
            login.startActivity(intent);
        }
    }
}
