package app.fingerprint;

import android.content.Context;

/**
 * The context of the provider.
 */
final class ModuleFactory {
    static Context create(SecurityProvider provider) {
        return provider.context;
    }
}
