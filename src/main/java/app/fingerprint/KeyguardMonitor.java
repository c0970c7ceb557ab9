package app.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is locked, in which case the fingerprint screens report nothing.
 */
final class KeyguardMonitor {
    static KeyguardMonitor instance;

    private final KeyguardManager keyguardManager;

    KeyguardMonitor(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    boolean isLocked() {
        return keyguardManager.isKeyguardLocked();
    }
}
