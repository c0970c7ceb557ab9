/*
 * Builds a FingerprintApi.PromptInfo for a biometric prompt from six settings given by the caller.
 */
package es.welnoria.security.commons.utilities;

import app.fingerprint.FingerprintApi;

public class BiometricUtilities {
    public static FingerprintApi.PromptInfo buildBiometricPrompt(String title, String subTitle, String description,
            String negativeButton, boolean confirmationRequired, boolean allowDeviceCredentials) {
        // Arguments pass straight through in the order received, and nothing is checked or
        // defaulted here.
        return new FingerprintApi.PromptInfo(title, subTitle, description, negativeButton, confirmationRequired,
                allowDeviceCredentials);
    }
}
