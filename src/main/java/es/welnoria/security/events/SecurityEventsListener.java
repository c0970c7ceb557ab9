/*
 * Callbacks that answer the security requests routed through SecurityEventsManager.
 */
package es.welnoria.security.events;

public interface SecurityEventsListener {
    String onVerifyChallenge(String retoCifrado);

    String onGetDeviceUUID();

    String onAltaUDID();

    void onDeleteKeys();
}
