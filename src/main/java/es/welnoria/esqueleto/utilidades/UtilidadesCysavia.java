/*
 * Configures the Cysavia native extension. It builds the plugin array, picks the environment value
 * from the build check in Utilidades, and initializes the Euro6000 SDK before opening its screen.
 * initCysavia has an empty body and does nothing.
 */
package es.welnoria.esqueleto.utilidades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.plugins.camera.CameraPlugin;
import com.cysavia.nativeextension.plugins.contacts.ContactsPlugin;
import com.cysavia.nativeextension.plugins.envivo.EnVivoPlugin;
import com.cysavia.nativeextension.plugins.euro6000.Euro6000Plugin;
import com.cysavia.nativeextension.plugins.hce.HCEPlugin;
import com.cysavia.nativeextension.plugins.masterpass.MasterPassPlugin;
import com.cysavia.nativeextension.plugins.notifications.NotificationsPlugin;
import com.cysavia.nativeextension.plugins.notifications.NotificationsPluginBuilder;
import com.cysavia.nativeextension.plugins.services.CysaviaServicesPlugin;
import com.cysavia.nativeextension.plugins.vini.ViniPlugin;
import com.lantalix.sdk.EURO6000SDK;

import es.welnoria.esqueleto.BuildConfig;
import es.welnoria.esqueleto.iu.ActEuro6000;
import es.obvatro.cysavia2091appstore.R;

import java.security.SecureRandom;

public class UtilidadesCysavia extends es.welnoria.base.utilidades.Utilidades {

    public static void initCysavia(Context context) {
    }


    /**
     * Unrelated to Utilidades.getNfcAdapter despite the shared name: this method builds and
     * returns a new plugin array on each call.
     */
    public static Plugin[] getNfcAdapter(Context context) {

        NotificationsPlugin NOTIFICATION_PLUGIN = new NotificationsPluginBuilder()
                .setCysaviaWebViewAction("es.obvatro.cysavia2091appstore.CYSAVIA_WEBVIEW_ACTION")
                .setCysaviaAction("es.obvatro.cysavia2091appstore.CYSAVIA_ACTION")
                .setHceAction("es.obvatro.cysavia2091appstore.HCE_ACTION")
                .setViniAction("es.obvatro.cysavia2091appstore.VINI_ACTION")
                .setMasterpassAction("es.obvatro.cysavia2091appstore.MASTERPASS_ACTION")
                .setEnVivoAction("es.obvatro.cysavia2091appstore.ENVIVO_ACTION").build();

        boolean hceSpecialOnSecondTap = context.getResources().getBoolean(R.bool.mpaConfiguration_vibrateOnSecondTap);
        // Thirty-two fresh random bytes are drawn on every call, so two calls hand HCEPlugin
        // different values for this argument.
        byte[] textoComercio = new byte[32];
        new SecureRandom().nextBytes(textoComercio);

        // Plugin HCE
        HCEPlugin HCEPLUGIN = new HCEPlugin("https://hce.banking.example/hceweb/209101", textoComercio, BuildConfig.keyData,
                hceSpecialOnSecondTap, true, true);

        // Nine plugins in a fixed order. The notifications plugin is built above with one action
        // string per feature.
        return new Plugin[]{
                new CysaviaServicesPlugin(),
                new CameraPlugin(),
                new ContactsPlugin(),
                NOTIFICATION_PLUGIN,
                HCEPLUGIN,
                new ViniPlugin(),
                new MasterPassPlugin(),
                new EnVivoPlugin(),
                new Euro6000Plugin(),
        };
    }

    public static String getEnvironment(final Context context) {

        String result = "";

        // Non-production builds get PARAM_VALUE_ENTORNO_PRE and all others get
        // PARAM_VALUE_ENTORNO_PRO, so the empty initial value is always overwritten.
        if (Utilidades.isNonProductionBuild(context)) {
            result = context.getString(R.string.PARAM_VALUE_ENTORNO_PRE);

        } else {
            result = context.getString(R.string.PARAM_VALUE_ENTORNO_PRO);
        }

        return result;
    }

    public static void launchEuro6000(Activity activity) {
        // The discounts API's address and key are settings.
        EURO6000SDK.init(activity, activity.getString(R.string.URL_Euro6000), activity.getString(R.string.KEY_Euro6000));
        // Runs after EURO6000SDK.init, so the SDK is set up before ActEuro6000 starts.
        activity.startActivity(new Intent(activity, ActEuro6000.class));
    }
}
