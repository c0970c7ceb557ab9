/*
 * Runnable that passes one error code and message to the fragment's listener.onError; notifyError
 * queues it on the fragment's executor unless a lockout is active.
 */
package app.fingerprint;

final class ErrorNotifyTask implements Runnable {

    private FingerprintCallback callback;
    private int code;
    private CharSequence msg;

    ErrorNotifyTask(FingerprintCallback callback, int code, CharSequence msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        callback.fragment.listener.onError(code, msg);
    }
}
