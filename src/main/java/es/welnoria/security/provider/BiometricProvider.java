/*
 * Singleton accessor that returns the BiometricManager kept in a package-private static field of
 * SecurityProviderKt. It creates nothing, so the result is null until that field is assigned.
 */
package es.welnoria.security.provider;

import es.welnoria.security.biometric.core.BiometricManager;

public final class BiometricProvider {

    public static final BiometricProvider INSTANCE = new BiometricProvider();

    private BiometricProvider() {}

    public static void biometricManager$annotations() {}

    public static final BiometricManager getBiometricManager() {

        return SecurityProviderKt._biometricManager;
    }

}
