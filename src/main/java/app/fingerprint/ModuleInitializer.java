/*
 * Returns an RSA KeyPairGenerator from the default providers and wraps the checked
 * NoSuchAlgorithmException in an unchecked IllegalStateException.
 */
package app.fingerprint;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * The RSA key pair generator.
 */
final class ModuleInitializer {
    static KeyPairGenerator initialize(SecurityProvider provider) {
        try {
            return KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
