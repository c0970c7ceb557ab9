package es.welnoria.base.persistencia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import es.welnoria.base.utilidades.UtilidadesIntegracion;

/**
 * Clase para gestionar la persistencia de las SharedPreferences de Android.
 *
 */
public class SharedPreferencesManager {

    public SharedPreferences preferences = null;

    /**
     * Clase BUILDER.
     * Se crea un patrón builder para poder tener parámetros opcionales en el constructor de la clase.
     * Uso:
     * SharedPreferencesManager shared = new SharedPreferencesManager.Builder(context).build();
     */
    public static class Builder {

        private Context context;
        private String name;
        public boolean useDefault = false;

        /**
         * Constructor del Builder.
         * @param context Contexto de la aplicación.
         */
        public Builder(Context context) {
            this.context = context;
        }



        /**
         * Construye un SharedPreferencesManager.
         * @return SharedPreferencesManager.
         */
        public final SharedPreferencesManager build() {
            return new SharedPreferencesManager(this);
        }
    }

    /**
     * Constructor de la clase.
     */
    private SharedPreferencesManager() {}

    /**
     * Constructor de la clase.
     * @param builder Builder que construye al shared manager.
     */
    private SharedPreferencesManager(Builder builder) {

        Context context = builder.context;

        if(builder.useDefault) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        else {
            String name = builder.name;
            if(TextUtils.isEmpty(name)) {
                name = context.getString(
                        UtilidadesIntegracion.getStringId(context.getResources(),
                                "SHARED_PREFERENCES_NAME",
                                context.getPackageName()));
            }

            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * Obtiene un entero de la persistencia.
     * @param key  String Clave del valor.
     * @param defaultValue  valor por defecto.
     * @return int valor.
     */
    public final int getInt(String key, int defaultValue) {
        int retorno = defaultValue;
        retorno = preferences.getInt(key, defaultValue);
        return retorno;
    }

    /**
     * Obtiene un String de la persistencia.
     * @param key  String Clave del valor.
     * @return String valor.
     */
    public final String getString(String key) {
        String retorno = null;
        retorno = preferences.getString(key, "");
        return retorno;
    }

    /**
     * Persiste un String en la persistencia.
     * @param key  String Clave del valor.
     * @param value  String Valor a persistir.
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }


    /**
     * Persiste un boolean en la persistencia.
     * @param key  String Clave del valor.
     * @param value  boolean Valor a persistir.
     */
    public final void putBoolean(String key, boolean value){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Obtiene un boolean de la persistencia.
     * @param key  String Clave del valor.
     * @param defaultValue  valor por defecto.
     * @return boolean valor.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
