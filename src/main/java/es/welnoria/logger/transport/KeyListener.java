/*
 * Callback that receives the public key text after getPublicKey has fetched it.
 */
package es.welnoria.logger.transport;

public interface KeyListener {
    void onKeyReceived(String key);
}
