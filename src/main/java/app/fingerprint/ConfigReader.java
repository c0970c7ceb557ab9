/*
 * Reads the module's configuration through ConfigManager, using the context held by the given
 * SecurityProvider.
 */
package app.fingerprint;

import es.welnoria.security.biometric.config.Config;
import es.welnoria.security.biometric.config.ConfigManager;

/**
 * The module's configuration, assets/security_config.xml.
 */
final class ConfigReader {
    static Config read(SecurityProvider provider) {
        return ConfigManager.getConfig(provider.context);
    }
}
