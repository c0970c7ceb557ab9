package app.fingerprint;

import android.webkit.JavascriptInterface;

/**
 * Answers of the page's probes for the three biometric interfaces. When all three have answered,
 * the installer is told whether they are all loaded; if not, it installs them again later.
 */
public class FunctionExistsInterface {
    private static final int INTERFACES = 3;

    /** The installer of the interfaces, which runs again to retry. */
    public interface Callback extends Runnable {
        void postReady();

        void postError();

        void scheduleCheck();

        void scheduleReady();

        void scheduleRetry();

        void notifyOwner();
    }

    private final Callback callback;
    private int answers;
    private boolean allLoaded = true;

    public FunctionExistsInterface(Callback callback) {
        this.callback = callback;
    }

    private synchronized void answer(boolean loaded) {
        allLoaded &= loaded;
        if (++answers == INTERFACES) {
            if (allLoaded) {
                callback.postReady();
            } else {
                callback.postError();
            }
        }
    }

    @JavascriptInterface
    public void touchIdInterfaceLoaded() {
        answer(true);
    }

    @JavascriptInterface
    public void touchIdInterfaceNotLoaded() {
        answer(false);
    }

    @JavascriptInterface
    public void biometricInterfaceLoaded() {
        answer(true);
    }

    @JavascriptInterface
    public void biometricInterfaceNotLoaded() {
        answer(false);
    }

    @JavascriptInterface
    public void touchIdLoginNativoInterfaceLoaded() {
        answer(true);
    }

    @JavascriptInterface
    public void touchIdLoginNativoInterfaceNotLoaded() {
        answer(false);
    }
}
