package app.fingerprint;

import android.webkit.JavascriptInterface;

/**
 * The older pages' interface: the same calls, and the login started with the challenge and its
 * transaction id as two values.
 */
public class JsTouchIdInterface extends JsBiometricInterface {
    @JavascriptInterface
    public void checkJSTouchIdInterfaceLoaded() {
    }

    @JavascriptInterface
    public void initTouchIdAuthentication(String challenge, String transactionId) {
        AuthCallbacks.instance.onInitBiometricAuthentication(challenge, transactionId, null);
    }
}
