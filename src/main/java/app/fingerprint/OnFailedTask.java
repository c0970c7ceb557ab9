/*
 * Runnable that tells the fragment's listener a fingerprint was read but not recognized, leaving
 * the session open.
 */
package app.fingerprint;

final class OnFailedTask implements Runnable {

    private FingerprintCallback callback;

    OnFailedTask(FingerprintCallback fingerprintCallback) {
        callback = fingerprintCallback;
    }

    @Override
    public final void run() {
        callback.fragment.listener.onFailed();
    }
}
