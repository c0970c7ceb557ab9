package es.welnoria.esqueleto.iu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import es.welnoria.esqueleto.utilidades.PerfsUtil;

// Es llamado al pulsar en el boton Teléfono. Abre el marcador con el teléfono de contacto
// y añade una métrica
class ActLoginPhoneClickListener implements View.OnClickListener {
    private final ActLogin login;

    ActLoginPhoneClickListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(final View view) {

        PerfsUtil.incrementMetric("login_cysavia_general", "button_phone_number_clicked");

        // There is no empty check here, unlike the recovery links. An empty number still opens the
        // dialer with plain "tel:".
        final String telefonoContactoCn = login.dbManager.getMasters().getTelefonoContactoCN();

        login.setConnectivityCancelled();

        Intent callIntent = new Intent(Intent.ACTION_DIAL); // Redirige al app de telefono, no llama.
        callIntent.setData(Uri.parse("tel:" + telefonoContactoCn));

        login.startActivity(callIntent);
    }
}
