package app.fingerprint;

import es.welnoria.security.biometric.com.events.BiometricJSEventsListener;

/**
 * The biometric manager that answers the page's JavaScript calls.
 */
public final class AuthCallbacks {
    public static BiometricJSEventsListener instance;
}
