package es.welnoria.security.biometric.com.events;

import es.welnoria.security.commons.entities.FingerprintFinishLoginEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Event passed from the biometric flow to listeners. It carries an event type, a message, the flow
 * it belongs to, and at most one payload, chosen by the constructor used.
 */
public class BiometricEvent {

    /*No biometric flow.*/
    public static final int BIOMETRIC_NO_FLOW = 0;
    /*Biometric registration flow.*/
    public static final int BIOMETRIC_REGISTRATION = 1;
    /*Biometric authentication flow.*/
    public static final int BIOMETRIC_AUTHENTICATION = 2;

    /**
     * Marks ints holding one of the three flow constants above. It lists no allowed values and has
     * source retention only, so nothing checks the range when compiling or at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BiometricFlow {}

    /*Received register biometric.*/
    public static final int RECEIVED_REGISTER_BIOMETRIC = 0;
    /*Sent register key.*/
    public static final int SENT_REGISTER_KEY = 1;
    /*Received biometric registration completed.*/
    public static final int RECEIVED_BIOMETRIC_REGISTRATION_COMPLETED = 2;
    /**
     * Received init biometric authentication
     */
    public static final int RECEIVED_INIT_BIOMETRIC_AUTHENTICATION = 3;
    /**
     * Sent challenge verification result
     */
    public static final int SENT_CHALLENGE_VERIFICATION = 4;
    /**
     * Received a biometric is supported
     */
    public static final int RECEIVED_IS_BIOMETRIC_SUPPORTED = 5;
    /**
     * Received a biometric is registered
     */
    public static final int RECEIVED_IS_BIOMETRIC_REGISTERED = 6;
    /**
     * Received get device UUID
     */
    public static final int RECEIVED_GET_DEVICE_UUID = 7;
    /**
     * Permissions denied event
     */
    @Deprecated
    public static final int BIOMETRIC_PERMISSIONS_DENIED = 8;
    /**
     * Used when there is no authentication method set by the user
     */
    @Deprecated
    public static final int UNCONFIGURED_LOCK_SCREEN = 9;
    /**
     * Used when the READ_PHONE_STATE permission has not been accepted
     */
    @Deprecated
    public static final int READ_PHONE_STATE_PERMISSIONS_DENIED = 10;
    /**
     * Register key operation cancelled
     */
    public static final int SENT_REGISTER_KEY_CANCELED = 11;
    /**
     * Received unregister biometric
     */
    public static final int RECEIVED_UNREGISTER_BIOMETRIC = 12;
    /**
     * The Bioflow invocation using local Biometric authentication was correct.
     */
    @Deprecated
    public static final int LOCAL_BIOMETRIC_SUCCESS = 13;
    /**
     * The Bioflow invocation using local Biometric authentication was incorrect.
     */
    @Deprecated
    public static final int LOCAL_BIOMETRIC_FAILED = 14;
    /**
     * The authentication process has ended, either successful or unsuccessful.
     */
    public static final int RECEIVED_AUTHENTICATION_COMPLETED = 15;
    /**
     * Timed out waiting on a response from the user.
     */
    public static final int BIOMETRIC_TIMEOUT = 16;
    /**
     * The device has registered biometric information.
     */
    @Deprecated
    public static final int HAS_ENROLLED_BIOMETRIC = 17;
    /**
     * The window that appears asking for Biometric authentication has resumed from pause/dismissed
     */
    @Deprecated
    public static final int BIOMETRIC_DIALOG_ON_RESUME = 18;
    /**
     * The window that appears asking for Biometric authentication has paused.
     */
    @Deprecated
    public static final int BIOMETRIC_DIALOG_ON_PAUSE = 19;
    /**
     * The biometric dialog has been reset.
     */
    @Deprecated
    public static final int BIOMETRIC_DIALOG_ON_RESET = 20;
    /**
     * Notifications that a JS interface has loaded.
     */
    public static final int ON_JS_SECURITY_INTERFACE_LOADED = 48;
    /**
     * Same group as 48: one value per JS interface, numbered in sequence.
     */
    public static final int ON_JS_NOTIFICATIONS_INTERFACE_LOADED = 49;
    public static final int ON_JS_TOUCHID_INTERFACE_LOADED = 50;
    public static final int ON_JS_BIOMETRIC_INTERFACE_LOADED = 51;
    public static final int ON_JS_TOUCHIDLOGINNATIVO_INTERFACE_LOADED = 52;

    /**
     * The challenge verification from JS response
     */
    public static final String CHALLENGE_VERIFICATION_KO = "KO";
    /**
     * Exact uppercase codes for the challenge verification result coming from JS.
     */
    public static final String CHALLENGE_VERIFICATION_OK = "OK";
    public static final String CHALLENGE_VERIFICATION_CA = "CA";

    public static final String BIOMETRIC_DIALOG_ON_REGISTRATION = "fingerprint_dialog_on_registration";
    public static final String BIOMETRIC_DIALOG_ON_AUTHENTICATION = "fingerprint_dialog_on_authentication";

    /**
     * Set to indicate that an operation was successful.
     */
    public static final int ON_BIOMETRIC_AUTHENTICATED = 30;
    /**
     * Set to indicate that the user has exceeded the number of retries.
     */
    public static final int ON_BIOMETRIC_FAILED_WITH_MAX_RETRIES = 31;
    /**
     * Set to indicate that authentication was unsuccessful.
     */
    public static final int ON_BIOMETRIC_FAILED = 32;
    /**
     * Set to indicate that the operation has been canceled
     */
    public static final int ON_BIOMETRIC_CANCELED = 33;

    /**
     * Availability codes kept in the 60 range, apart from the 30 to 33 authentication results.
     */
    public static final int BIOMETRIC_SUCCESS = 60;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 61;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 62;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 63;

    /**
     * Marks ints holding an event type. Values in use are 0 to 20, 30 to 33, 48 to 52 and 60 to
     * 63, and every one is distinct, so a new constant needs an unused value. Source retention
     * only, with no range check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}

    private int mEventType;

    /**
     * Empty string unless a constructor taking a message is used; those store whatever is passed,
     * including null.
     */
    private String mMessage;

    /**
     * Each constructor sets at most one of these two payloads and leaves the other null. The
     * setters can fill both.
     */
    private RegBioAuthenticatedData mRegBioAuthenticatedData;

    /**
     * Only set by the constructors that take it or by its setter; otherwise null.
     */
    private FingerprintFinishLoginEntity mFingerprintFinishLoginEntity;

    /**
     * The flow type being used in the biometric event.
     */
    private int mBiometricFlow;

    /**
     * Flow stays 0, which equals BIOMETRIC_NO_FLOW. Message is empty and both payloads are null.
     */
    public BiometricEvent(@EventType int eventType) {
        mEventType = eventType;
        mMessage = "";
    }

    public BiometricEvent(@EventType int eventType, @BiometricFlow int biometricFlow) {
        mEventType = eventType;
        mMessage = "";
        mBiometricFlow = biometricFlow;
    }

    public BiometricEvent(@EventType int eventType, RegBioAuthenticatedData regBioAuthenticatedData, @BiometricFlow int biometricFlow) {
        mEventType = eventType;
        mMessage = "";
        mRegBioAuthenticatedData = regBioAuthenticatedData;
        mBiometricFlow = biometricFlow;
    }

    public BiometricEvent(@EventType int eventType, FingerprintFinishLoginEntity fingerprintFinishLoginEntity, @BiometricFlow int biometricFlow) {
        mEventType = eventType;
        mMessage = "";
        mFingerprintFinishLoginEntity = fingerprintFinishLoginEntity;
        mBiometricFlow = biometricFlow;
    }

    public BiometricEvent(@EventType int eventType, String message, @BiometricFlow int biometricFlow) {
        mEventType = eventType;
        mMessage = message;
        mBiometricFlow = biometricFlow;
    }

    public BiometricEvent(@EventType int eventType, String message, RegBioAuthenticatedData regBioAuthenticatedData, @BiometricFlow int biometricFlow) {
        mEventType = eventType;
        mMessage = message;
        mRegBioAuthenticatedData = regBioAuthenticatedData;
        mBiometricFlow = biometricFlow;
    }

    public BiometricEvent(@EventType int eventType, String message, FingerprintFinishLoginEntity fingerprintFinishLoginEntity, @BiometricFlow int biometricFlow) {
        mEventType = eventType;
        mMessage = message;
        mFingerprintFinishLoginEntity = fingerprintFinishLoginEntity;
        mBiometricFlow = biometricFlow;
    }

    /**
     * Replaces any existing registration data; this matches the four-string
     * setRegBioAuthenticatedData.
     */
    public void createRegBioAuthenticatedData(String publicKey, String uuid, String manufacturer, String model) {
        mRegBioAuthenticatedData = new RegBioAuthenticatedData(publicKey, uuid, manufacturer, model);
    }

    public @BiometricFlow int getBiometricFlow() {
        return mBiometricFlow;
    }

    public @EventType int getEventType() {
        return mEventType;
    }

    public FingerprintFinishLoginEntity getFingerprintFinishLoginEntity() {
        return mFingerprintFinishLoginEntity;
    }

    public String getMessage() {
        return mMessage;
    }

    public RegBioAuthenticatedData getRegBioAuthenticatedData() {
        return mRegBioAuthenticatedData;
    }

    /*
     * Setters
     */

    public void setBiometricFlow(@BiometricFlow int biometricFlow) {
        mBiometricFlow = biometricFlow;
    }

    public void setEventType(@EventType int eventType) {
        mEventType = eventType;
    }

    public void setFingerprintFinishLoginEntity(FingerprintFinishLoginEntity fingerprintFinishLoginEntity) {
        mFingerprintFinishLoginEntity = fingerprintFinishLoginEntity;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setRegBioAuthenticatedData(RegBioAuthenticatedData regBioAuthenticatedData) {
        mRegBioAuthenticatedData = regBioAuthenticatedData;
    }

    public void setRegBioAuthenticatedData(String publicKey, String uuid, String manufacturer, String model) {
        this.setRegBioAuthenticatedData( new RegBioAuthenticatedData(publicKey, uuid, manufacturer, model));
    }

    /**
     * Inner, non-static class: creating one outside this class needs an enclosing event, as in
     * event.new RegBioAuthenticatedData(...), and every instance keeps a reference to that event.
     */
    public class RegBioAuthenticatedData {
        private String mPublicKey;
        private String mUuid;
        private String mManufacturer;
        private String mModel;

        public RegBioAuthenticatedData(String publicKey, String uuid, String manufacturer, String model) {
            mPublicKey = publicKey;
            mUuid = uuid;
            mManufacturer = manufacturer;
            mModel = model;
        }

        public String getManufacturer() {
            return mManufacturer;
        }

        public String getModel() {
            return mModel;
        }

        public String getPublicKey() {
            return mPublicKey;
        }

        public String getUuid() {
            return mUuid;
        }

        public void setManufacturer(String manufacturer) {
            mManufacturer = manufacturer;
        }

        public void setModel(String model) {
            mModel = model;
        }

        public void setPublicKey(String publicKey) {
            mPublicKey = publicKey;
        }

        public void setUuid(String uuid) {
            mUuid = uuid;
        }

        @Override
        public String toString() {
            // The public key and uuid appear in full in this text.
            return "RegBioAuthenticatedData{" +
                    "mPublicKey='" + mPublicKey + '\'' +
                    ", mUuid='" + mUuid + '\'' +
                    ", mManufacturer='" + mManufacturer + '\'' +
                    ", mModel='" + mModel + '\'' +
                    '}';
        }
    }
}
