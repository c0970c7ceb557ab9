/*
 * Integer result codes for biometric operations: 0 means success, 1 to 14 are error codes, and
 * three availability codes reuse error values.
 */
package es.welnoria.security.biometric.core;

public interface BiometricConstants {

    int BIOMETRIC_SUCCESS = 0;

    int ERROR_HW_UNAVAILABLE              = 1;
    int ERROR_UNABLE_TO_PROCESS           = 2;
    int ERROR_TIMEOUT                     = 3;
    int ERROR_NO_SPACE                    = 4;
    int ERROR_CANCELED                    = 5;
    int ERROR_UNABLE_TO_REMOVE            = 6;
    int ERROR_LOCKOUT                     = 7;
    int ERROR_VENDOR                      = 8;
    int ERROR_LOCKOUT_PERMANENT           = 9;
    int ERROR_USER_CANCELED               = 10;
    int ERROR_NO_BIOMETRICS               = 11;
    int ERROR_HW_NOT_PRESENT              = 12;
    int ERROR_NEGATIVE_BUTTON             = 13;
    int ERROR_NO_DEVICE_CREDENTIAL        = 14;

    /**
     * These three share values with ERROR_HW_UNAVAILABLE, ERROR_NO_BIOMETRICS and
     * ERROR_HW_NOT_PRESENT, so a switch cannot list both names of a pair as cases; that would be a
     * duplicate case label.
     */
    int BIOMETRIC_ERROR_HW_UNAVAILABLE    = 1;
    int BIOMETRIC_ERROR_NONE_ENROLLED     = 11;
    int BIOMETRIC_ERROR_NO_HARDWARE       = 12;

    int ERROR_VENDOR_BASE = 1000;
}
