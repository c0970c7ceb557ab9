package app.fingerprint;

import es.welnoria.security.biometric.core.BiometricManager;

/**
 * The biometric manager that a task posted to its WebView reports to.
 */
public class BiometricHost {
    final BiometricManager manager;

    public BiometricHost(BiometricManager manager) {
        this.manager = manager;
    }
}
