/*
 * Loads the Config on first request through SecurityUtilities.loadConfig with the name in
 * CONFIG_FILENAME, then returns the same instance from a static field on every later call for the
 * life of the process.
 */
package es.welnoria.security.biometric.config;

import android.content.Context;

import es.welnoria.security.commons.utilities.SecurityUtilities;

public class ConfigManager {

    public static final String CONFIG_FILENAME = "security_config.xml";

    private static Config cachedConfig;

    public static Config getConfig(Context context) {
        if (cachedConfig == null) {
            cachedConfig = SecurityUtilities.loadConfig(context, CONFIG_FILENAME);
            if (cachedConfig == null) {
                // Throwing here means callers never receive null; because the cache stays null
                // after a failure, the next call tries to load again.
                throw new RuntimeException("No se ha encontrado el archivo de configuración o éste no es válido. Por favor, comprueba que " + CONFIG_FILENAME + " se encuentre en el directorio assets y que sea un xml válido con todos los parámetros necesarios.");
            }
        }
        return cachedConfig;
    }
}
