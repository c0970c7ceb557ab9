/*
 * Runs one fingerprint authentication session each time its view is created while not already
 * listening. It checks hardware and then enrollment. If either is missing, it reports an error
 * code, dismisses and removes itself. Otherwise it starts FingerprintManagerCompat.authenticate
 * with a FingerprintCallback. Results leave through package fields that the callback and task
 * classes read directly, so listener, executor, handler and uiHandler must be assigned before the
 * view is created. dismissAndFinish ends the session on errors, success and user cancel.
 */
package app.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;

import es.welnoria.security.R;

import java.util.concurrent.Executor;

public final class FingerprintFragment extends Fragment {

    /**
     * A new signal is made for each session; onUserCancel uses it to stop the authenticate call in
     * progress.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Guards against a second authenticate call when the retained instance gets its view created
     * again; cleared only by dismissAndFinish.
     */
    private boolean listening;

    Context context;
    FingerprintApi.Listener listener;
    Executor executor;
    Handler handler;
    UiHandler uiHandler;
    /**
     * Zero means no user cancel; onUserCancel sets it and FingerprintCallback reads it on error
     * code 5.
     */
    int cancelReason;
    private FingerprintManagerCompat.AuthenticationCallback authCallback
            = new FingerprintCallback(this);

    static FingerprintFragment newInstance() {
        return new FingerprintFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps listening and cancellationSignal across configuration
        // changes, which is what lets the listening guard work.
        setRetainInstance(true);
        context = getContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!listening) {
            cancellationSignal = new CancellationSignal();
            cancelReason = 0;
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            // A true result means authentication cannot start; the listener has already been told
            // why, unless lockout is active.
            if (checkAvailability(manager)) {
                uiHandler.handler.obtainMessage(UiHandler.MSG_DISMISS).sendToTarget();
                dismissAndFinish();
            } else {
                manager.authenticate(null, 0, cancellationSignal, authCallback, null);
                listening = true;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Hardware is checked before enrollment, so a device with no sensor reports only code 12,
     * never 11.
     */
    private boolean checkAvailability(FingerprintManagerCompat manager) {
        //  Check if hardware is available
        if (!manager.isHardwareDetected()) {
            if (!isLockoutActive()) {
                listener.onError(12, getErrorMessage(context, 12));
            }
            return true;
        }
        //  Check if fingerprint is available
        if (!manager.hasEnrolledFingerprints()) {
            if (!isLockoutActive()) {
                listener.onError(11, getErrorMessage(context, 11));
            }
            return true;
        }
        return false;
    }

    static boolean isLockoutActive() {
        KeyguardMonitor monitor = KeyguardMonitor.instance;
        // A missing KeyguardMonitor counts as not locked.
        return monitor != null && monitor.isLocked();
    }

    /**
     * Codes without a case fall to the default text; for example, code 7 gives default_error_msg.
     */
    private static String getErrorMessage(final Context context, final int code) {
        int resId;
        switch (code) {
            case 10:
                resId = R.string.fingerprint_error_user_canceled;
                break;

            case 1:
                resId = R.string.fingerprint_error_hw_not_available;
                break;

            case 11:
                resId = R.string.fingerprint_error_no_fingerprints;
                break;

            case 12:
                resId = R.string.fingerprint_error_hw_not_present;
                break;

            default:
                resId = R.string.default_error_msg;
        }
        return context.getString(resId);
    }

    /**
     * Checks cipher first, then signature, then MAC, and returns the first one set; a null object,
     * or one holding none of them, gives null.
     */
    static FingerprintApi.CryptoResult toCryptoResult(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (cryptoObject != null) {
            if (cryptoObject.getCipher() != null) {
                return new FingerprintApi.CryptoResult(cryptoObject.getCipher());
            }
            if (cryptoObject.getSignature() != null) {
                return new FingerprintApi.CryptoResult(cryptoObject.getSignature());
            }
            if (cryptoObject.getMac() != null) {
                return new FingerprintApi.CryptoResult(cryptoObject.getMac());
            }
        }
        return null;
    }

    /**
     * Clearing listening lets the next view creation start a fresh session. The fragment manager
     * is null once detached. commitAllowingStateLoss lets the removal go through even after state
     * has been saved.
     */
    final void dismissAndFinish() {
        listening = false;
        Activity activity = getActivity();
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        // The host is finished only when it is a SecureActivity that is not already finishing, and
        // never while lockout is active.
        if (!isLockoutActive() && activity instanceof SecureActivity &&
                !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Only which == 1 reports code 10; other values cancel silently. The reason is stored before
     * cancel() so that FingerprintCallback skips notifying again if code 5 arrives afterwards.
     */
    final void onUserCancel(final int which) {
        cancelReason = which;
        if (cancelReason == 1 && !isLockoutActive()) {
            listener.onError(10, getErrorMessage(context, 10));
        }
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        dismissAndFinish();
    }

    /**
     * Wraps the handler that receives UI updates; the MSG_ constants are the message what values,
     * so each must stay distinct.
     */
    static final class UiHandler {
        static final int MSG_FAIL = 1;
        static final int MSG_ERROR = 2;
        static final int MSG_SUCCESS = 5;
        static final int MSG_DISMISS = 3;

        final Handler handler;

        UiHandler(Handler handler) {
            this.handler = handler;
        }
    }
}
