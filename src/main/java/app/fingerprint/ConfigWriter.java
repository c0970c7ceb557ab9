package app.fingerprint;

import es.welnoria.security.biometric.config.ConfigManager;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;

/**
 * The signature of the configured algorithm, with which the app signs.
 */
final class ConfigWriter {
    static Signature write(SecurityProvider provider) {
        try {
            return Signature.getInstance(ConfigManager.getConfig(provider.context).getSignatureAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
