package es.welnoria.base.utilidades;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import es.welnoria.base.persistencia.SharedPreferencesManager;

import java.util.Locale;

/**
 * Clase de utilidades de idioma del componente.
 *<br/>
 *<br/>
 */
public class Languages {

    /** Almacena el objeto Locale. */
    public static Locale locale;

    /**
     * Devuelve el ID de lenguaje identificado por el código de lenguaje.
     *
     * @param language Código de lenguaje.
     * @return int - ID de lenguaje.
     */
    public static int getLanguageId(String language) {
        int result;
        if("ca".equalsIgnoreCase(language)) { // 2 CATALÁN
            result = 2;
        } else if("eu".equalsIgnoreCase(language)) { // 3 EUSKERA
            result = 3;
        } else if("gl".equalsIgnoreCase(language)) { // 4 GALLEGO
            result = 4;
        } else if("bl".equalsIgnoreCase(language)) {
            result = 5;
        } else if("en".equalsIgnoreCase(language)) { // 6 INGLES
            result = 6;
        } else if("de".equalsIgnoreCase(language)) { // 7 ALEMÁN
            result = 7;
        } else if("fr".equalsIgnoreCase(language)) { // 8 FRANCÉS
            result = 8;
        } else if("pt".equalsIgnoreCase(language)) { // 9 PORTUGUÉS
            result = 9;
        } else if("zh".equalsIgnoreCase(language)) { // 10 CHINO
            result = 10;
        } else { // 1 CASTELLANO
            result = 1;
        }
        return result;
    }

    /**
     * Devuelve el código de lenguaje identificado por el ID de lenguaje.
     *
     * @param languageId ID de lenguaje.
     * @return String - Código de lenguaje.
     */
    public static String getLanguageCode(int languageId) {
        String result;

        switch(languageId) {
            case 2: // 2 CATALÁN
                result = "ca";
                break;
            case 3: // 3 EUSKERA
                result = "eu";
                break;
            case 4: // 4 GALLEGO
                result = "gl";
                break;
            case 5:
                result = "bl";
                break;
            case 6: // 6 INGLES
                result = "en";
                break;
            case 7: // 7 ALEMÁN
                result = "de";
                break;
            case 8: // 8 FRANCÉS
                result = "fr";
                break;
            case 9: // 9 PORTUGUÉS
                result = "pt";
                break;
            case 10: // 10 CHINO
                result = "zh";
                break;
            default: // 1 CASTELLANO
                result = "es";
                break;
        }
        return result;
    }

    /**
     * Cargamos el idioma guardado en las SharedResferences.
     * Aplica al contexto el idioma seleccionado, que se recoge de las SharedPreferences propias del componente.
     *
     * @param context Objeto Context.
     */
    public static void loadSavedLocale(Context context) {
        int languageId = new SharedPreferencesManager.Builder(context).build().getInt("key_idioma", 0);
        String lang = getLanguageCode(languageId);

        if(!TextUtils.isEmpty(lang)) {
            locale = new Locale(lang);
            new SharedPreferencesManager.Builder(context).build().putString("lang_pref", lang);

            Configuration config = new Configuration();
            if(Build.VERSION.SDK_INT >= 24) {
                config.setLocales(new LocaleList(locale));
                config.setLocale(locale);
                Locale.setDefault(Locale.Category.DISPLAY, locale);
            } else {
                config.locale = locale;
                Locale.setDefault(config.locale);
            }

            final Resources resources = context.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * Guarda el identificador de idioma seleccionado en las SharedPreferences del componente.
     *
     * @param context Objeto Context.
     * @param languageId Entero identificador de idioma.
     */
    public static void saveLanguage(Context context, int languageId) {
        SharedPreferencesManager shared = new SharedPreferencesManager.Builder((context)).build();

        SharedPreferences.Editor edit = shared.preferences.edit();
        edit.putInt("key_idioma", languageId);
        edit.apply();
    }

    /**
     * Devuelve el código de idioma de servidor a partir del idioma guardado.
     *
     * @param context Objeto Context.
     * @return String - Código de idioma de servidor.
     */
    public static String getServerLanguageCode(Context context) {
        SharedPreferencesManager shared = new SharedPreferencesManager.Builder((context)).build();
        int languageId = shared.getInt("key_idioma", 0);
        String lang = getLanguageCode(languageId);

        if("es".equalsIgnoreCase(lang))
            return "01"; // Castellano

        if("ca".equalsIgnoreCase(lang))
            return "02"; // Catalán

        if("eu".equalsIgnoreCase(lang))
            return "03"; // Euskera

        if("gl".equalsIgnoreCase(lang))
            return "04"; // Gallego

        if("bl".equalsIgnoreCase(lang))
            return "05";

        if("en".equalsIgnoreCase(lang))
            return "06"; // Ingles

        if("de".equalsIgnoreCase(lang))
            return "07"; // Aleman

        if("fr".equalsIgnoreCase(lang))
            return "08"; // Frances

        if("pt".equalsIgnoreCase(lang))
            return "09"; // Portugues

        if("zh".equalsIgnoreCase(lang))
            return "10"; // Chino

        return "01"; // Castellano por defecto.
    }
}
