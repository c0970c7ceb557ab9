/*
 * Holds the shared BiometricManager in a package-private static field that BiometricProvider
 * reads.
 */
package es.welnoria.security.provider;

import es.welnoria.security.biometric.core.BiometricManager;

public final class SecurityProviderKt {
  static BiometricManager _biometricManager;
}
