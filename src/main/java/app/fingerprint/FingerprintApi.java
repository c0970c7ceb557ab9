package app.fingerprint;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.security.Signature;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Fingerprint prompt: a dialog with the prompt's texts while a headless {@link FingerprintFragment}
 * listens to the fingerprint sensor. The listener is called on the given executor.
 */
public class FingerprintApi {
    private static final String FRAGMENT_TAG = "FingerprintFragment";
    /** cancelReason of a cancel by the app, as opposed to 1, the user's negative button. */
    private static final int CANCEL_BY_APP = 2;

    private final FragmentActivity activity;
    private final Executor executor;
    private final Listener listener;
    private FingerprintFragment fragment;
    private AlertDialog dialog;

    public FingerprintApi(FragmentActivity activity, Executor executor, Listener listener) {
        this.activity = activity;
        this.executor = executor;
        this.listener = listener;
    }

    public void authenticate(PromptInfo promptInfo) {
        KeyguardMonitor.instance = new KeyguardMonitor(activity);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(promptInfo.title)
                .setMessage(promptInfo.subtitle == null ? promptInfo.description : promptInfo.subtitle + "\n" + promptInfo.description)
                .setNegativeButton(promptInfo.negativeButtonText, (d, which) -> fragment.onUserCancel(1))
                .setCancelable(false)
                .show();
        fragment = FingerprintFragment.newInstance();
        fragment.listener = listener;
        fragment.executor = executor;
        fragment.handler = new Handler(Looper.getMainLooper());
        fragment.uiHandler = new FingerprintFragment.UiHandler(new Handler(Looper.getMainLooper(), this::showMessage));
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public void cancel() {
        if (fragment != null) {
            fragment.onUserCancel(CANCEL_BY_APP);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean showMessage(Message message) {
        if (message.what == FingerprintFragment.UiHandler.MSG_FAIL || message.what == FingerprintFragment.UiHandler.MSG_ERROR) {
            dialog.setMessage((CharSequence) message.obj);
        } else {
            dialog.dismiss();
        }
        return true;
    }

    /** The texts of the prompt; the fingerprint prompt always asks for confirmation and takes no device credential. */
    public static class PromptInfo {
        final String title;
        final String subtitle;
        final String description;
        final String negativeButtonText;

        public PromptInfo(String title, String subtitle, String description, String negativeButtonText,
                          boolean confirmationRequired, boolean deviceCredentialAllowed) {
            this.title = title;
            this.subtitle = subtitle;
            this.description = description;
            this.negativeButtonText = negativeButtonText;
        }
    }

    /** A successful authentication. */
    public static class AuthResult {
    }

    /** The crypto object that an authentication unlocked. */
    public static class CryptoResult {
        final Cipher cipher;
        final Signature signature;
        final Mac mac;

        public CryptoResult(Cipher cipher) {
            this(cipher, null, null);
        }

        public CryptoResult(Signature signature) {
            this(null, signature, null);
        }

        public CryptoResult(Mac mac) {
            this(null, null, mac);
        }

        private CryptoResult(Cipher cipher, Signature signature, Mac mac) {
            this.cipher = cipher;
            this.signature = signature;
            this.mac = mac;
        }
    }

    /**
     * What the prompt reports. The fragment reports through onError, onFailed and onSuccess, which
     * hand on to the onAuthentication methods that a client overrides.
     */
    public static class Listener {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthResult result) {
        }

        final void onError(int errorCode, CharSequence errString) {
            onAuthenticationError(errorCode, errString);
        }

        final void onFailed() {
            onAuthenticationFailed();
        }

        final void onSuccess(AuthResult result) {
            onAuthenticationSucceeded(result);
        }
    }
}
