/*
 * Static helpers for the app layer, built on the base Utilidades. They cover word truncation,
 * opening the store, home shortcuts, a network check with a dialog, reads and writes of the
 * CysaviaAPI preferences file, and device and build checks. Several methods are fixed switches
 * that return constants. getNfcAdapter supplies the device label that addHomeShortcut appends to
 * shortcut URLs, and UtilidadesCysavia.getEnvironment relies on isNonProductionBuild.
 */
package es.welnoria.esqueleto.utilidades;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import es.welnoria.base.R;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.customcomponents.CecaAlertDialogWrapper;
import es.welnoria.esqueleto.log.LOG;

import java.net.URLDecoder;

public class Utilidades extends es.welnoria.base.utilidades.Utilidades {

    /**
     * Grows a prefix one word at a time, cutting at each space. It stops when the prefix is longer
     * than nChars or equals the whole value, and it keeps the word that crosses the limit.
     * Example: value "uno dos tres" with nChars 5 first gives "uno" (3 chars), then "uno dos" (7 >
     * 5), which is returned. An empty value returns "" at once.
     */
    public static String truncateAtWord(String value, int nWords, int nChars) {

        int pointer = 0;

        String rt = "";
        boolean found = false;

        while (!found) {
            if (rt.equals(value) || nChars < rt.length()) {
                found = true;

            } else if (pointer == nWords && nChars < rt.length()) {
                found = true;

            } else {
                pointer = pointer + 1;
                int pos = 0;
                for (int i = 0; i < pointer; ++i) {
                    int next = value.indexOf(' ', pos);
                    // Sin mas espacios se toma la cadena completa
                    pos = next == -1 ? value.length() + 1 : next + 1;
                }
                // Steps back over the space just found, or over the +1 added when no space is
                // left, so the prefix ends just before a space or at the string's end.
                pos = pos - 1;

                rt = value.substring(0, pos);
            }
        }

        return rt;
    }

    /**
     * Does nothing when masters is null or its store URL is empty. Otherwise it opens the URL with
     * ACTION_VIEW from the given context.
     */
    public static void openStore(final Context context, final Masters masters) {

        if (masters != null) {

            String link = masters.getUrlStore();

            if (!TextUtils.isEmpty(link)) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse(link));

                context.startActivity(storeIntent);
            }
        }
    }

    /**
     * Fixed switch that always returns true.
     */
    public static boolean isEnabled2() {
        return true;
    }

    /**
     * This entity takes any PIN length between the configured minimum and maximum.
     */
    public static boolean usesFixedPinLengths() {
        return false;
    }

    /**
     * After a connection error the login screen reloads the last link even over a page it shows.
     */
    public static boolean shouldCheckUrl(Activity activity) {
        return false;
    }

    /**
     * Returns the availability flag immediately. When offline it also shows a
     * CecaAlertDialogWrapper dialog with the no-connection message, and the button handler only
     * dismisses it, so any retry is left to the caller.
     */
    public static boolean checkConnection(final Activity activity) {

        boolean result = Utilidades.isNetworkAvailable(activity);

        if (!result) {

            new CecaAlertDialogWrapper() {
                @Override
                public void onButtonClick(DialogInterface dialog, View v, int id) {
                    dialog.dismiss();
                }
            }.showDialogInActivity(activity, activity.getString(R.string.GENERAL_REINTENTAR), activity.getString(es.obvatro.cysavia2091appstore.R.string.SIN_CONEXION_MENSAJE), null, activity.getString(R.string.GENERAL_REINTENTAR));
        }

        return result;
    }

    /**
     * Returns a fixed label built from a literal; nothing is read from package metadata.
     */
    public static String getVersion() {

        StringBuilder sb = new StringBuilder(20);
        sb.append("v3.3.5 (20210317)");

        return sb.toString();
    }

    /**
     * Builds a launcher shortcut for url. The URL-decoded TITULO query value becomes the name and
     * the menu_be drawable becomes the icon. The drawable must be a BitmapDrawable, or the cast
     * below throws ClassCastException.
     */
    public static void addHomeShortcut(Context context, String url) {

        String title = URLDecoder.decode(getQueryParameter2(url, "TITULO"));
        Drawable drawable = context.getResources().getDrawable(UtilidadesIntegracion.getDrawableId(context.getResources(), "menu_be", context.getPackageName()));

        url = url.replace("http://", context.getString(es.obvatro.cysavia2091appstore.R.string.APP_PROTOCOL) + "://");
        url = url.replace("https://", context.getString(es.obvatro.cysavia2091appstore.R.string.APP_PROTOCOLS) + "://");
        url += (url.contains("?") ? "&" : "") + context.getString(es.obvatro.cysavia2091appstore.R.string.PARAMETRO_FROMAPP_DEVICE) + Utilidades.getNfcAdapter(context);

        Intent urlShortcutIntent = new Intent(Intent.ACTION_VIEW);
        urlShortcutIntent.setData(Uri.parse(url));

        Intent intent = new Intent();
        // The shortcut is requested by a broadcast that returns no reply, so the toast below shows
        // whether or not any launcher handled it.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, urlShortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, ((BitmapDrawable) drawable).getBitmap());

        context.sendBroadcast(intent);

        Toast t = Toast.makeText(context, context.getResources().getString(es.obvatro.cysavia2091appstore.R.string.NAVEGADOR_FAVORITO_CREADO), Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    private static String getCysaviaPreference(Context aplicacion, String item) {

        // This reads the CysaviaAPI preferences file and returns null when the key is absent.
        SharedPreferences prefs = aplicacion.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
        return prefs.getString(item, null);
    }

    public static String getNfcAdapter(Context context) {

        // Only the tablet resource flag picks the label, and addHomeShortcut appends this value as
        // the device parameter.
        boolean mostrarVentanaNFC = context.getResources().getBoolean(es.obvatro.cysavia2091appstore.R.bool.isTablet);

        if (mostrarVentanaNFC) {
            return "androidtablet";
        }

        return "android";
    }

    public static String getGcmToken(Context aplicacion) {

        String token = getCysaviaPreference(aplicacion, "gcmToken");
        // The token value itself goes into the Crashlytics log through LOG.logDebug.
        LOG.logDebug(Utilidades.class, "TOKEN CYSAVIA = " + token);
        return token;
    }

    public static String getMasterpassNotification(Context aplicacion) {

        // Uses the same preferences file and logging path as getGcmToken, under the
        // PREF_PROPERTY_MASTERPASS_PAYMENT key.
        String masterPassNotif = getCysaviaPreference(aplicacion, "PREF_PROPERTY_MASTERPASS_PAYMENT");
        LOG.logDebug(Utilidades.class, "getMpcuMasterpassNotification" + masterPassNotif);
        return masterPassNotif;
    }

    public static void resetSession(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Putting null for a key removes it from SharedPreferences. apply() writes asynchronously,
        // so a read right after sees the removal in memory while the disk write may still be
        // pending.
        editor.putString("AgtSsnId", null);
        editor.apply();
        LOG.logDebug(Utilidades.class, "resetSessionFromCysavia");
    }

    public static boolean isNfcHceSupported(Context context) {

        // The host card emulation feature is queried only when UtilidadesLN.isSdkAtLeast(19)
        // holds; otherwise the answer is false.
        boolean isSdkOK = UtilidadesLN.isSdkAtLeast(19);

        if (isSdkOK) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
        }

        return false;
    }

    public static boolean isNonProductionBuild(Context context) {

        boolean result = false;

        String buildVariantPre = context.getString(es.obvatro.cysavia2091appstore.R.string.BUILD_VARIANT_PRE);
        String buildVariantDev = context.getString(es.obvatro.cysavia2091appstore.R.string.BUILD_VARIANT_DEV);
        String buildVariantDebug = context.getString(es.obvatro.cysavia2091appstore.R.string.BUILD_VARIANT_DEBUG);
        String buildVariantPro = context.getString(es.obvatro.cysavia2091appstore.R.string.BUILD_VARIANT_PRO);
        java.lang.String BuildVariantFnf = context.getString(es.obvatro.cysavia2091appstore.R.string.BUILD_VARIANT_FNF);
        java.lang.String BuildVariantRelease = context.getString(es.obvatro.cysavia2091appstore.R.string.BUILD_VARIANT_RELEASE);

        // The variant tested is this literal and not a value from the build. The result therefore
        // depends only on which of the configured variant strings occur inside "pro".
        String buildVariant = "pro";

        //Si el buildvariant contiene la palabra "pre", "dev" o "debug" devolveremos true
        if (buildVariant.contains(buildVariantPre) || buildVariant.contains(buildVariantDev) || buildVariant.contains(buildVariantDebug)) {
            result = true;

        } else if (!buildVariant.contains(buildVariantPro) && !buildVariant.contains(BuildVariantFnf) && !buildVariant.contains(BuildVariantRelease)) {
            // Reached only when none of the six configured strings occurs in the variant. It
            // records a non-fatal trace through LOG.recordTrace, and the method still returns
            // false.
            LOG.recordTrace(Utilidades.class, "La buildVariant no es correcta");
        }

        return result;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
