package app.fingerprint;

import android.content.Context;

import es.welnoria.security.commons.entities.Constants;

/**
 * How long the fingerprint prompt shows an error before it reports it.
 */
final class AuthTimeouts {
    static long getRetryDelay(Context context) {
        return Constants.retryDelay;
    }
}
