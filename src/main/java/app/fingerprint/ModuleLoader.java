package app.fingerprint;

import android.content.Context;

/**
 * Gives an AppContext its context.
 */
final class ModuleLoader {
    static void load(AppContext appContext, Context context) {
        appContext.context = context;
    }
}
