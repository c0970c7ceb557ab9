package es.welnoria.base.utilidades;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import es.welnoria.base.iu.ActBase;

import java.io.File;

import org.json.JSONObject;

/** Utilidades con operaciones para facilitar el trabajo con la interfaz de usuario. */
public class UtilidadesUI {
    /**
     * Convierte dips a píxeles.
     *
     * @param context Hace falta un contexto, ya que se utiliza su configuración para hacer la conversión.
     * @param dp El tamaño en dp que se desea a convertir.
     * @return El tamaño convertido en píxeles.
     */
    public static int dipToPixels(Context context, int dp) {
        // The cast truncates. Example: 10 dp at density 1.5 gives 15 px, and 3 dp at density 1.5
        // gives 4 px, not 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Convierte píxeles a dips.
     *
     * @param context Hace falta un contexto, ya que se utiliza su configuración para hacer la conversión.
     * @param pixels El tamaño en píxeles que se desea a convertir.
     * @return El tamaño convertido en density independent pixels.
     */
    public static int pixelsToDip(Context context, int pixels) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This is not the inverse of dipToPixels. It multiplies by density, then scales by 3/5
        // with integer steps. Example: 100 px at density 2.0 gives (200 / 5) * 3 = 120.
        return ((((int) (pixels * scale)) / 5) * 3);
    }

    /**
     * Muestra un fragmento en una activity.
     *
     * @param activity   La {@link FragmentActivity} desde la que se va a mostrar el fragmento.
     * @param fragmentoR El ID del R. con el que "pintar" el fragmento.
     * @param fragmento  El {@link Fragment} a mostrar.
     */
    public static void muestraFragmento(FragmentActivity activity, int fragmentoR, Fragment fragmento) {
        // Shows the fragment without animation. The animation id 0 is never loaded because
        // realizarAnimacion is false.
        muestraFragmento(activity, fragmentoR, fragmento, false, 0);
    }

    /**
     * Muestra un fragmento en una activity. Es posible especificar si se debe realizar una transición animada
     * o no.
     *
     * @param activity          La {@link FragmentActivity} desde la que se va a mostrar el fragmento.
     * @param fragmentoR        El ID del R. con el vamos a "pintar" el fragmento.
     * @param fragmento         El {@link Fragment} a mostrar.
     * @param realizarAnimacion TRUE si se desea realizar una animación de transición, FALSE si no se desea.
     * @param idAnimacionTransicion El id del archivo con la animación a cargar.
     */
    public static void muestraFragmento(FragmentActivity activity, int fragmentoR, Fragment fragmento, boolean realizarAnimacion, int idAnimacionTransicion) {
        // If the container view is not in the current layout, the call does nothing.
        if (UtilidadesUI.existeFragmento(activity, fragmentoR)) {
            FragmentTransaction transaccionFragmento = activity.getSupportFragmentManager().beginTransaction();
            transaccionFragmento.replace(fragmentoR, fragmento);
            transaccionFragmento.commit();
            // The animation is only applied when the container goes from hidden to visible. A
            // container that is already visible is switched without animation.
            if (activity.findViewById(fragmentoR).getVisibility() != View.VISIBLE) {
                activity.findViewById(fragmentoR).setVisibility(View.VISIBLE);
                if (realizarAnimacion) {
                    Animation slideUpAnimation = AnimationUtils.loadAnimation(activity, idAnimacionTransicion);
                    activity.findViewById(fragmentoR).setAnimation(slideUpAnimation);
                }
            }
        }
    }

    /**
     * Oculta una vista. Además se hace el intento de eliminar cualquier fragmento visible que
     * estuviera sobre esa vista.
     *
     * @param activity          La {@link FragmentActivity} desde la que se va a mostrar el fragmento.
     * @param fragmentoR        El ID del R. de la vista a ocultar.
     * @param realizarAnimacion TRUE si se desea realizar una animación de transición, FALSE si no se desea.
     * @param idAnimacionTransicion El id del archivo con la animación a cargar.
     */
    public static void ocultaFragmento(final FragmentActivity activity, int fragmentoR, boolean realizarAnimacion, int idAnimacionTransicion) {
        if (UtilidadesUI.existeFragmento(activity, fragmentoR)) {
            if (activity.findViewById(fragmentoR).getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the container's layout space, unlike GONE.
                activity.findViewById(fragmentoR).setVisibility(View.INVISIBLE);
                if (realizarAnimacion) {
                    Animation slideDownAnimation = AnimationUtils.loadAnimation(activity, idAnimacionTransicion);
                    activity.findViewById(fragmentoR).setAnimation(slideDownAnimation);
                }
            }
            // Intentamos liberar el fragmento.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(fragmentoR);
            // There may be no fragment attached to this container, in which case only the
            // visibility changes.
            if (null != fragment) {
                FragmentTransaction transaccionFragmento = activity.getSupportFragmentManager().beginTransaction();
                transaccionFragmento.remove(fragment);
                transaccionFragmento.commit();
            }
        }
    }

    /**
     * Comprueba si existe un determinado fragment en una {@link FragmentActivity} en base a su ID.
     *
     * @param activity  La {@link FragmentActivity} a la que se quiere comprobar.
     * @param fragmentoR El R.<b>id</b> del fragmento que se desea comprobar.
     * @return TRUE si el fragmento existe, FALSE en otro caso.
     */
    public static boolean existeFragmento(FragmentActivity activity, int fragmentoR) {
        // Existence is judged by the view lookup alone, not by any attached fragment.
        return null != activity.findViewById(fragmentoR);
    }

    /** Devuelve una fuente que se encuentre en la carpeta de la aplicación. */
    public static Typeface dameFuenteCustom(Context context) {
        try {
            // A custom.ttf in the app's internal files directory takes precedence. Any failure,
            // such as a missing file, falls back to the asset below.
            return Typeface.createFromFile(new File(context.getFilesDir(), "custom.ttf"));
        } catch (Exception e) {
            // The asset path is read from the string resource that getStringId resolves for the
            // name CUSTOM_FONT_PATH.
            return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(
                    UtilidadesIntegracion.getStringId(context.getResources(), "CUSTOM_FONT_PATH",
                            context.getPackageName()))
            );
        }
    }

    /** Devuelve la fuente por defecto de la aplicación. */
    public static Typeface dameFuentePorDefecto(Context context) {
        // Each call reads the asset again. Callers that need the same typeface often should keep
        // the result.
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(
                UtilidadesIntegracion.getStringId(context.getResources(), "DEFAULT_FONT_PATH",
                        context.getPackageName()))
        );
    }

    /** Devuelve la fuente por defecto de la aplicación en negrita. */
    public static Typeface dameFuentePorDefectoBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(
                UtilidadesIntegracion.getStringId(context.getResources(), "DEFAULT_BOLD_FONT_PATH",
                        context.getPackageName()))
        );
    }

    /** Devuelve la fuente por defecto de la aplicación en ligera. */
    public static Typeface dameFuentePorDefectoLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(
                UtilidadesIntegracion.getStringId(context.getResources(), "DEFAULT_LIGHT_FONT_PATH",
                        context.getPackageName()))
        );
    }

    /** Devuelve la fuente de la aplicación incluida en los assets. */
    public static Typeface getFuenteApp(Context context) {
        // The asset path is fixed, so the file must ship under fonts/ in the assets.
        return Typeface.createFromAsset(context.getAssets(), "fonts/custom_font.otf");
    }

    /** Devuelve la fuente Helvetica para negrita (se carga la variante ligera). */
    public static Typeface getHelveticaBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.ttf");
    }

    /** Devuelve la fuente Helvetica ligera. */
    public static Typeface getHelveticaLightFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.ttf");
    }

    /** Devuelve la fuente Helvetica normal (se carga la variante ligera). */
    public static Typeface getHelveticaRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.ttf");
    }

    /**
     * Devuelve un String con la escala de la fuente del sistema operativo.
     *
     * @param contentResolver el ContentResolver a partir del cual se obtendrá la escala.
     * @return un String que contendrá la escala de fuente del SO, o "1.0" si no se ha podido obtener.
     */
    public static String getUserFontScale(ContentResolver contentResolver) {
        try {
            // Throws SettingNotFoundException when the system has no stored font scale.
            float fontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE);
            return String.valueOf(fontScale);
        } catch (Settings.SettingNotFoundException e) {
            // Falls back to "1.0", the same text String.valueOf gives for an unscaled float.
            return String.valueOf(1.0);
        }
    }

    /** Trata de ocultar el teclado del actBase. */
    public static void hideKeyboard(ActBase pActBase) {
        try {
            // A focused view is needed because its window token identifies the keyboard to hide.
            if ((null != pActBase) && (null != pActBase.getCurrentFocus())) {
                InputMethodManager inputManager = (InputMethodManager) pActBase.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(pActBase.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Failures are ignored. Hiding the keyboard is best effort.
            e.getMessage();
        }
    }

    /**
     * Ejecuta el código javascript pasado por parámetros en el WebView indicado mediante funciones compatibles
     * con todas las versiones.
     *
     * @param webView    El {@link WebView} en el que se quiere ejecutar el código.
     * @param sJavaScript El código javascript a ejecutar.
     */
    public static void llamadaJavascript(WebView webView, String sJavaScript) {
        // Version 19 is KitKat, the first level with evaluateJavascript.
        if (Build.VERSION.SDK_INT >= 19) {
            /*
             * En KITKAT se usa evaluateJavascript para hacer llamadas.
             * El código se evalúa tal cual, como en la carga por URL.
             */
            // The result callback is null, so any value returned by the script is discarded.
            webView.evaluateJavascript(sJavaScript, null);
        } else {
            // On older versions the script runs as a javascript: URL.
            webView.loadUrl("javascript:"+sJavaScript);
        }
    }

    /** Comprueba si la visualización parcial de un viewFragmento es visible para ver el viewHijo incluido
     * <b>completamente</b> dentro del scrollview (TRUE <i>-> VISIBLE</i>, FALSE <i>-> NO TOTALMENTE VISIBLE</i>).*/
    public static boolean isViewVisibleInsideScrollview(ScrollView pScrollView, View viewHijo) {
        Rect rectScrollFragment = new Rect();
        // The drawing rect includes the current scroll offset, so top and bottom are in the scroll
        // content's coordinates.
        pScrollView.getDrawingRect(rectScrollFragment);

        // Obtenemos el offset Top del hijo
        float topView = viewHijo.getY();
        // Y el offset bottom del hijo
        float alturaHijo = viewHijo.getHeight();
        // getY is relative to the child's parent. The comparison only holds when that parent
        // shares the scroll content's coordinates.
        float bottomView = topView + alturaHijo;

        // Si el top del scrollview del fragmento es menor que el top del hijo, Y además el bottom del scrollview
        // del fragmento es mayor al bottom del scrollview hijo, entonces el hijo es enteramente visible.
        return ((rectScrollFragment.top <= topView) && (rectScrollFragment.bottom >= bottomView));
    }

    /**
     * Envía la información del dispositivo al WebView llamando a getInformacionDispositivo.
     *
     * @param webView El webView en el que se desea ejecutar el script.
     * @param context El contexto de la llamada.
     **/
    public static void sendInfoDevice(WebView webView, Context context) {
        // Builds getInformacionDispositivo("<info>"): the info goes as one quoted and escaped
        // JavaScript string.
        String infoDevice = "getInformacionDispositivo" + ("(");
        Object[] argu = {Utilidades.getDeviceInfo(context)};
        // The loop body runs exactly once, for i = 0.
        for (int i = 0; i <= 0; i++) {
            infoDevice += JSONObject.quote(String.valueOf(argu[0]));
        }
        infoDevice += ")";
        Utilidades.evaluateScript(webView, infoDevice);
    }
}
