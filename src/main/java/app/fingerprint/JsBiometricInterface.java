package app.fingerprint;

import android.webkit.JavascriptInterface;

/**
 * The page's calls into the biometric manager. The page passes no prompt, so the manager shows
 * its own.
 */
public class JsBiometricInterface {
    @JavascriptInterface
    public void checkJSBiometricInterfaceLoaded() {
    }

    /** payload: the JSON of the challenge, its transaction id and the prompt's texts. */
    @JavascriptInterface
    public void initBiometricAuthentication(String payload) {
        AuthCallbacks.instance.onInitBiometricAuthentication(payload, null);
    }

    @JavascriptInterface
    public String getDeviceUUID() {
        return AuthCallbacks.instance.onGetDeviceUUID();
    }

    @JavascriptInterface
    public void biometricRegistrationCompleted(boolean registered) {
        AuthCallbacks.instance.onBiometricRegistrationCompleted(registered);
    }

    @JavascriptInterface
    public boolean isBiometricSupported() {
        return AuthCallbacks.instance.onIsBiometricSupported();
    }

    @JavascriptInterface
    public boolean isBiometricRegistered() {
        return AuthCallbacks.instance.onIsBiometricRegistered();
    }

    @JavascriptInterface
    public boolean isBiometricEnrolled() {
        return AuthCallbacks.instance.onIsBiometricEnrolled();
    }

    @JavascriptInterface
    public int canUseBiometric() {
        return AuthCallbacks.instance.onCanUseBiometric();
    }

    @JavascriptInterface
    public void registerBiometric() {
        AuthCallbacks.instance.onRegisterBiometric(null);
    }

    @JavascriptInterface
    public void unregisterBiometric() {
        AuthCallbacks.instance.onUnregisterBiometric();
    }
}
