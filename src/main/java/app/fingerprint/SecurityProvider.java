package app.fingerprint;

import android.content.Context;

/**
 * The context from which the security module's parts are built.
 */
public final class SecurityProvider {
    /** The JCA provider of the Android key store. */
    public static final String PROVIDER_NAME = "AndroidKeyStore";

    final Context context;

    public SecurityProvider(Context context) {
        this.context = context;
    }
}
