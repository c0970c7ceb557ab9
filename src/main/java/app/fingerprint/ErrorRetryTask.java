/*
 * Delayed runnable posted for error codes other than 5, 7 and 9: once the retry delay has passed,
 * it notifies the error and then dismisses and finishes the fragment.
 */
package app.fingerprint;

final class ErrorRetryTask implements Runnable {

    private FingerprintCallback callback;
    private int code;
    private CharSequence msg;

    ErrorRetryTask(FingerprintCallback callback, int code, CharSequence msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        callback.notifyError(code, msg);
        callback.fragment.dismissAndFinish();
    }
}
