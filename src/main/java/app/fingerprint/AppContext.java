package app.fingerprint;

import android.content.Context;

/**
 * The security module's context, set by the registrar when it is created.
 */
public final class AppContext {
    public Context context;

    public AppContext() {
        SecurityComponent.registrar.configure(this);
    }
}
