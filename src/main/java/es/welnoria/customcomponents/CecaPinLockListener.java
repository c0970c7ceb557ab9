package es.welnoria.customcomponents;

/**
 * Listener for PIN lock.
 */
public interface CecaPinLockListener {
    /**
     * This method will be called when pin confirmation is done.
     */
    void onPinConfirmed();
}
