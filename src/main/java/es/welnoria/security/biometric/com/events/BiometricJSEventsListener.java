package es.welnoria.security.biometric.com.events;

import app.fingerprint.FingerprintApi;

/**
 * Callbacks answering requests from the JS interfaces. The two onInitBiometricAuthentication
 * overloads differ only by a leading uuid, and both return results through a
 * FingerprintApi.Callback. onCanUseBiometric returns an int rather than a boolean.
 */
public interface BiometricJSEventsListener {

    /**
     * Invoked when the biometric authentication must be started
     */
    void onInitBiometricAuthentication(String challenge, final FingerprintApi.PromptInfo biometricAuthentication);

    /**
     * Invoked when is required to get device UUID
     */
    String onGetDeviceUUID();

    /**
     * Invoked when the biometric authentication must be started for a given UUID
     */
    void onInitBiometricAuthentication(final String uuid, final String challenge,
                                       final FingerprintApi.PromptInfo callback);

    /**
     * Notifies whether the biometric has been registered
     * @param status whether the registration was completed
     */
    void onBiometricRegistrationCompleted(boolean status);

    /**
     * Notifies that the biometric authentication process has completed.
     */
    void onAuthenticationCompleted(String message);

    /**
     * Invoked when is required to get current biometric state is supported (Hardware supported)
     */
    boolean onIsBiometricSupported();

    /**
     * Invoked when is required to get current biometric state is registered
     */
    boolean onIsBiometricRegistered();

    /**
     * Invoked to know whether the biometric can be used by the user.
     */
    int onCanUseBiometric();

    /**
     * Invoked when is required to get current biometric state is enrolled in settings
     */
    boolean onIsBiometricEnrolled();

    /**
     * Invoked when is required to register biometric
     */
    void onRegisterBiometric(final FingerprintApi.PromptInfo userInterface);

    /**
     * Invoked when is required to unregister biometric
     */
    void onUnregisterBiometric();
}
