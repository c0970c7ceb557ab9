/*
 * Runnable that makes the host manager's flow handler process, then sends biometric event 51 to
 * that same manager, in that order.
 */
package app.fingerprint;

import es.welnoria.security.biometric.core.BiometricManager;

public final class BiometricNotifyTask implements Runnable {

    private BiometricHost host;

    public BiometricNotifyTask(BiometricHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        BiometricManager.getFlowHandler(host.manager).process();
        host.manager.notifyBiometricEvent(51);
    }
}
