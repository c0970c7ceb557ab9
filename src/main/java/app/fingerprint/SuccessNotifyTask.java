/*
 * Runnable that passes the AuthResult to the fragment's listener.onSuccess; FingerprintCallback
 * queues it on the executor just before dismissing the fragment.
 */
package app.fingerprint;

final class SuccessNotifyTask implements Runnable {

    private FingerprintCallback callback;
    private FingerprintApi.AuthResult authResult;

    SuccessNotifyTask(FingerprintCallback callback, FingerprintApi.AuthResult authResult) {
        this.callback = callback;
        this.authResult = authResult;
    }

    @Override
    public final void run() {
        callback.fragment.listener.onSuccess(authResult);
    }
}
