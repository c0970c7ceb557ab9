package es.welnoria.base.utilidades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.base.ln.exceptions.BESecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase Utilidades del Componente.
 * Descripción: Clase con una serie de utilidades para el funcionamiento del componente.
 *
 */
public class Utilidades {

    public final static String TAG = Utilidades.class.getSimpleName();

    /**
     * Obtención de un objeto desde un fichero en assets.
     * @param context contexto de la aplicación.
     * @param fileName nombre del fichero en assets.
     * @param tClass tipado del objeto.
     * @return a tclass objeto deserializado de formato de almacenamiento externo como objeto.
     */
    public static <E> E readObjectFromAsset(Context context, String fileName, Class<E> tClass) {
        E result = null;
        String jsonString = readAssetText(context, fileName);

        if(!TextUtils.isEmpty(jsonString)) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            result = gson.fromJson(jsonString, tClass);
        }

        return result;
    }

    /**
     *  Método de ayuda para montar la información del equipo que se envía junto con la petición al servicio.
     * @param context contexto de la aplicación.
     * @param location localización del terminal.
     * @return String información del equipo en formato String.
     */
    public static String buildDeviceInfo(Context context, Location location) {

        String dV = String.valueOf(Build.VERSION.SDK_INT);
        String dF = Build.MANUFACTURER;
        String dM = Build.MODEL;

        Resources resources = context.getResources();
        float dD = resources.getDisplayMetrics().density;

        DisplayMetrics m = context.getResources().getDisplayMetrics();

        String dW = String.valueOf(m.widthPixels);
        String dH = String.valueOf(m.heightPixels);

        // Obtenemos las dimensiones reales de la pantalla cuando está disponible
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            Point realPoint = new Point();
            display.getRealSize(realPoint);

            dW = String.valueOf(realPoint.x);
            dH = String.valueOf(realPoint.y);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            dW = String.valueOf(displayMetrics.widthPixels);
            dH = String.valueOf(displayMetrics.heightPixels);
        }

        String dN = (UtilidadesNotis.areNotificationsEnabled(context)) ? "SI" : "NO";
        String c = "NO";
        String cR = "-1";

        String aV = getAppVersion(context); // AV versión de la aplicación

        String cAf = "NO";

        String fS = UtilidadesUI.getUserFontScale(context.getContentResolver());

        String nS = String.valueOf(hasNfc(context));

        String nE = String.valueOf(hasNfc(context) && getNfcAdapter(context).isEnabled()); // nE informa si el NFC está habilitado

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("d", "Android");
            jsonObject.put("dV", dV);
            jsonObject.put("dF", dF);
            jsonObject.put("dM", dM);
            jsonObject.put("dW", dW);
            jsonObject.put("dH", dH);
            jsonObject.put("dD", dD);
            jsonObject.put("dN", dN);
            jsonObject.put("c", c);
            jsonObject.put("cAf", cAf);
            jsonObject.put("cR", cR);
            jsonObject.put("aV", aV);

            // Se informa la localización si está disponible
            if(location != null) {
                jsonObject.put("LAT", location.getLatitude());
                jsonObject.put("LONG", location.getLongitude());
            }
            else {
                jsonObject.put("LAT", "0.00");
                jsonObject.put("LONG", "0.00");
            }

            jsonObject.put("fS", fS);

            jsonObject.put("nS", nS);
            jsonObject.put("nE", nE);

        } catch (JSONException e) {
            // Se ignora el error y se devuelve la información recogida.
        }

        String dataInfo = jsonObject.toString();

        dataInfo = dataInfo.substring(1, dataInfo.length() - 1);

        dataInfo = dataInfo.replace(',',';');
        dataInfo = dataInfo.replace("\"","");

        return dataInfo;
    }

    /**
     * Lectura de un fichero en assets.
     * @param context contexto de la aplicación.
     * @param fileName nombre del fichero.
     * @return string texto del fichero de assets.
     */
    public static String readAssetText(Context context, String fileName) {

        String jsonString = null;
        AssetManager manager = context.getAssets();
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        String temp;
        try {

            inputStream = manager.open(fileName);
            if(inputStream != null) {
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);

                while ((temp = bufferedReader.readLine()) != null) {
                    builder.append(temp + "\n");
                }

                jsonString = builder.toString();
            }

        } catch (Exception e) {
            jsonString = null;

        } finally {
            try {
                if(inputStreamReader != null)
                    inputStreamReader.close();
                if(bufferedReader != null)
                    bufferedReader.close();
                if(inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                // Capturamos el fallo en el cierre.
            }
        }
        return jsonString;
    }

    /**
     * Normalización de la url, poner el ? en el lugar correspondiente cuando sea necesario por un formato ;DAT
     * @param url url para normalizar con formato ;DAT.
     * @return String parámetros normalizados.
     */
    public static String normalizeUrl(String url) {

        int iDatos = url.indexOf(';');
        int iInterrogante = url.indexOf('?');
        if(iDatos > 0) {
            StringBuilder result = new StringBuilder(url);
            if(iInterrogante > 0 && iDatos < iInterrogante) {
                // ahora el primer elemento es junto de forma directa por ?, por lo que el segundo ha de ser por &
                result.setCharAt(iInterrogante, '&');
            }
            result.setCharAt(iDatos, (iInterrogante > 0 && iInterrogante < iDatos) ? '&' : '?');
            url = result.toString();
        }

        return url;
    }

    /**
     * Obtiene el valor de un parámetro de la url.
     * @param url url de entrada para parsear.
     * @param paramName nombre del parámetro a buscar.
     * @return String valor del parámetro.
     */
    public static String getQueryParameter2(String url, String paramName) {
        return Uri.parse(url).getQueryParameter(paramName);
    }

    /**
     * Abrir un acceso a la configuración de la aplicación.
     * @param activity actividad desde la que se lanza el acceso.
     * @param rquestCode código de petición.
     */
    public static void openAppSettings(Activity activity, int rquestCode) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(i, rquestCode);
    }

    /**
     * Lanzamiento de un js en el webview.
     * @param webView webView en el que se ejecutará el js.
     * @param js js a ejecutar.
     */
    public static void evaluateScript(WebView webView, String js) {

        // El script se evalúa tal cual, como en la carga por URL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        }
        else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Indica si hay red de datos de salida.
     * @param context contexto de la aplicación.
     * @return boolean si hay red o no.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager  =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Obtención de la versión de la aplicación.
     * @param context contexto de la aplicación.
     * @return String versión de la aplicación o vacío si no se encuentra.
     */
    public static String getAppVersion(Context context) {
        String result = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            result = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    /**
     * Lectura de un byte[] desde assets.
     * @param context contexto de la aplicación.
     * @param fileName nombre del fichero.
     * @return byte[] array de byte
     */
    public static byte[] readAssetBytes(Context context, String fileName) {

        byte[] jsonBytes = null;
        AssetManager manager = context.getAssets();
        InputStream inputStream = null;

        try {

            inputStream = manager.open(fileName);

            if (inputStream != null) {
                jsonBytes = IOUtils.toByteArray(inputStream);
            }

        } catch (Exception e) {
            jsonBytes = null;

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return jsonBytes;
    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public static String getDeviceId2(Context context) {

        String result = "";

        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getDeviceId();

        }catch(Exception e){
            new BESecurityException(e);
        }

        if( TextUtils.isEmpty(result)){

            try{
                result =  android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            }catch(Exception e){
                new BEException(e);
            }
        }

        return result;
    }

    public static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context, null);
    }

    /**
     * C5 Comprobamos si el hardware es compatible con NFC.
     * @param context contexto de la aplicación.
     * @return boolean indicanado si hay NFC.
     */
    public static boolean hasNfc(Context context) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getNfcAdapter(context) != null;
        }
        return false;
    }

    /**
     *  Obtenemos el NFCAdpater
     * @param context contexto de la aplicación.
     * @return NfcAdapter adaptador NFC, o null si no está disponible.
     */
    private static NfcAdapter getNfcAdapter(Context context)
    {
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        return (nfcManager != null) ? nfcManager.getDefaultAdapter() : null;
    }
}
