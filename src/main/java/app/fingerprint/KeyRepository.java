package app.fingerprint;

import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Where the app's key pairs are kept, by alias. KeySecurity calls load, contains and delete; a
 * store implements them as init, hasKeyPair and deleteKeyPair.
 */
public interface KeyRepository {
    void init();

    boolean hasKeyPair(String alias);

    void deleteKeyPair(String alias) throws KeyStoreException;

    PublicKey getPublicKey(String alias);

    PrivateKey getPrivateKey(String alias);

    default void load() {
        init();
    }

    default boolean contains(String alias) {
        return hasKeyPair(alias);
    }

    default void delete(String alias) throws KeyStoreException {
        deleteKeyPair(alias);
    }
}
