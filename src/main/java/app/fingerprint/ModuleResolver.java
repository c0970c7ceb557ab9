/*
 * Returns the KeyguardManager system service, got from the given context by casting
 * getSystemService's result.
 */
package app.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The keyguard service.
 */
final class ModuleResolver {
    static KeyguardManager resolve(SecurityProvider provider, Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }
}
