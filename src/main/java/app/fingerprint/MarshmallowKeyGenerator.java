/*
 * Creates a key pair inside the Android key store under the given alias, using a KeyPairGenerator
 * of the given type from the AndroidKeyStore provider. The generator is set up with SHA-256 and
 * SHA-1 digests and PKCS#1 signature and encryption paddings. Generating the pair stores it under
 * the alias, so the returned pair is not kept.
 */
package app.fingerprint;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;

/**
 * Android 6 and later: the pair is created in the Android key store, for signing and for
 * decrypting the server's challenges.
 */
public final class MarshmallowKeyGenerator implements KeyPairFactory {
    @Override
    public final void generateKeyPair(Context context, KeyPairGenerator keyPairGenerator, String alias, int keySize, String keyType) {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(keyType, SecurityProvider.PROVIDER_NAME);
            // PURPOSE_SIGN | PURPOSE_DECRYPT joins both purposes in one bit mask, so the same key
            // can sign and decrypt.
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(keySize)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
