package app.fingerprint;

import es.welnoria.security.commons.entities.FingerprintFinishLoginEntity;

/**
 * Where the results of a biometric registration or login go, besides the manager's events.
 */
public interface FlowHandler {
    void onAuthSuccess(FingerprintFinishLoginEntity entity);

    void onAuthCanceled(FingerprintFinishLoginEntity entity);

    void onAuthFailed(FingerprintFinishLoginEntity entity);

    void onRegisterSuccess(String publicKey);

    void onRegisterCanceled();

    void onRegisterFailed();

    /** Called once the page's biometric interfaces are loaded. */
    void process();
}
