package app.fingerprint;

import es.welnoria.security.commons.entities.FingerprintFinishLoginEntity;

/**
 * Native flow without a page: the results reach the app only as the manager's events.
 */
public class DefaultFlowHandler implements FlowHandler {
    @Override
    public void onAuthSuccess(FingerprintFinishLoginEntity entity) {
    }

    @Override
    public void onAuthCanceled(FingerprintFinishLoginEntity entity) {
    }

    @Override
    public void onAuthFailed(FingerprintFinishLoginEntity entity) {
    }

    @Override
    public void onRegisterSuccess(String publicKey) {
    }

    @Override
    public void onRegisterCanceled() {
    }

    @Override
    public void onRegisterFailed() {
    }

    @Override
    public void process() {
    }
}
