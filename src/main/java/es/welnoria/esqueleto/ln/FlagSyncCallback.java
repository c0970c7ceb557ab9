/*
 * Receives notice from FlagSyncManager when both flags complete or when one flag is reported as
 * failed.
 */
package es.welnoria.esqueleto.ln;

public interface FlagSyncCallback {
    void onSyncComplete();
    void onFlagPropagated(String errorMessage, int flagId);
}
