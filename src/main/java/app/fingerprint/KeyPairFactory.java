package app.fingerprint;

import android.content.Context;

import java.security.KeyPairGenerator;

/**
 * Creates the app's key pair under an alias, where the key store of its Android version keeps it.
 */
public interface KeyPairFactory {
    void generateKeyPair(Context context, KeyPairGenerator keyPairGenerator, String alias, int keySize, String keyType);
}
