package app.fingerprint;

/**
 * Fingerprint error codes.
 */
final class ErrorCodes {
    /** FingerprintManager's FINGERPRINT_ERROR_LOCKOUT: too many attempts, try again later. */
    private static final int LOCKOUT = 7;

    static boolean isTemporaryLockout(int code) {
        return code == LOCKOUT;
    }
}
