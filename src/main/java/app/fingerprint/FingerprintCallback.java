/*
 * Turns fingerprint authentication callbacks into two kinds of output: messages sent to the
 * fragment's UI handler, and listener notifications run on the fragment's executor. Codes 5, 7 and
 * 9 end the session at once. Any other error shows its message and, after the delay from
 * AuthTimeouts.getRetryDelay, runs an ErrorRetryTask that notifies and finishes. Success posts
 * MSG_SUCCESS, queues an AuthResult for onSuccess and finishes. A failed match or help text only
 * updates the prompt, so the session keeps listening. Listener errors are suppressed while a
 * keyguard lockout is active.
 */
package app.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import es.welnoria.security.R;

final class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Shared with the task classes, which reach the fragment's listener, executor and handlers
     * through this field.
     */
    final FingerprintFragment fragment;

    FingerprintCallback(FingerprintFragment fingerprintFragment) {
        fragment = fingerprintFragment;
    }

    @Override
    public final void onAuthenticationError(final int code, final CharSequence msg) {
        final CharSequence errorMessage = msg;
        switch (code) {
            case 5:
                //  Notify only when no cancel reason has been recorded, then close
                if (fragment.cancelReason == 0) {
                    notifyError(code, errorMessage);
                }
                fragment.dismissAndFinish();
                break;

            //  Notify on error and finish
            case 7:
            case 9:
                notifyError(code, errorMessage);
                fragment.dismissAndFinish();
                break;

            //  All other errors
            default:
                // A null message falls back to the default_error_msg resource, so the UI and the
                // retry task always get text.
                final CharSequence message = (errorMessage == null) ? fragment.context
                        .getResources().getString(R.string.default_error_msg)
                        : errorMessage;
                // A code for which ErrorCodes.isTemporaryLockout is true is reported as 8, both in
                // the MSG_ERROR message and in the delayed ErrorRetryTask; other codes pass
                // through unchanged.
                final int errCode = ErrorCodes.isTemporaryLockout(code) ?
                        8 : code;

                //  Update UI with error msg
                fragment.uiHandler.handler.obtainMessage(
                        FingerprintFragment.UiHandler.MSG_ERROR, errCode, 0, message).sendToTarget();
                //  Send DISMISS msg back to UI Handler
                fragment.handler.postDelayed(new ErrorRetryTask(this, errCode, message), AuthTimeouts
                        .getRetryDelay(fragment.getContext()));
        }
    }

    /**
     * Help text is shown through the same MSG_FAIL path as a failed match; the listener is not
     * called and the session is not dismissed.
     */
    @Override
    public final void onAuthenticationHelp(final int code, final CharSequence msg) {
        //  Update prompt to the help text
        fragment.uiHandler.handler.obtainMessage(
                FingerprintFragment.UiHandler.MSG_FAIL, msg).sendToTarget();
    }

    @Override
    public final void onAuthenticationFailed() {
        //  Update prompt with failed
        final String msg = fragment.context.getResources().getString(R.string.fingerprint_not_recognized);
        fragment.uiHandler.handler.obtainMessage(
                FingerprintFragment.UiHandler.MSG_FAIL, msg).sendToTarget();
        // No dismissal follows, so the sensor keeps listening for another attempt after onFailed.
        fragment.executor.execute(new OnFailedTask(this));
    }

    @Override
    public final void onAuthenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result) {
        //  Update UI with success
        fragment.uiHandler.handler.obtainMessage(
                FingerprintFragment.UiHandler.MSG_SUCCESS).sendToTarget();
        // Either branch yields a new default AuthResult; a null result only skips reading the
        // crypto object.
        final FingerprintApi.AuthResult authResult;
        if (result != null) {
            FingerprintFragment.toCryptoResult(result.getCryptoObject());
            authResult = new FingerprintApi.AuthResult();
        } else {
            authResult = new FingerprintApi.AuthResult();
        }
        //  Notify onSuccess to the host
        fragment.executor.execute(new SuccessNotifyTask(this, authResult));
        fragment.dismissAndFinish();
    }

    /**
     * MSG_DISMISS is sent before the lockout check, so the UI closes even when the listener
     * notification is suppressed.
     */
    final void notifyError(final int code, final CharSequence msg) {
        fragment.uiHandler.handler.obtainMessage(
                FingerprintFragment.UiHandler.MSG_DISMISS).sendToTarget();
        if (!FingerprintFragment.isLockoutActive()) {
            fragment.executor.execute(new ErrorNotifyTask(this, code, msg));
        }
    }
}
