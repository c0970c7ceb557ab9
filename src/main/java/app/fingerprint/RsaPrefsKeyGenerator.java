/*
 * Generates a key pair in software and saves both halves as Base64 text in the default
 * SharedPreferences, under the names PreferenceKeyStore reads. The context and keyPairGenerator
 * parameters are not used; the generator comes from keyType with the default providers. Any
 * exception is caught here, and a failure before apply writes neither entry.
 */
package app.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import es.welnoria.security.commons.utilities.SecurityUtilities;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.RSAKeyGenParameterSpec;

public final class RsaPrefsKeyGenerator implements KeyPairFactory {


    @Override
    public final void generateKeyPair(Context context, KeyPairGenerator keyPairGenerator, String alias, int keySize, String keyType) {
        try {
            // keySize is in bits, and F4 sets the public exponent to 65537.
            RSAKeyGenParameterSpec keyPairGeneratorSpec = new RSAKeyGenParameterSpec(
                    keySize,
                    RSAKeyGenParameterSpec.F4);

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyType);
            kpg.initialize(keyPairGeneratorSpec);
            KeyPair pair = kpg.generateKeyPair();

            // For RSA keys, getEncoded gives X.509 bytes for the public half and PKCS#8 bytes for
            // the private half, the two formats PreferenceKeyStore parses.
            byte[] pubKeyBytes = pair.getPublic().getEncoded();
            byte[] privKeyBytes = pair.getPrivate().getEncoded();

            String pub = new String(Base64.encode(pubKeyBytes, Base64.NO_WRAP));
            String priv = new String(Base64.encode(privKeyBytes, Base64.NO_WRAP));

            //  save the keys in shared preferences
            SharedPreferences.Editor preferencesEditor;
            AppContext appContext = new AppContext();
            preferencesEditor = PreferenceManager.getDefaultSharedPreferences(appContext.context).edit();
            String privateAlias = SecurityUtilities.getPrivateKeyAliasInSharedPreferences(alias);
            String publicAlias = SecurityUtilities.getPublicKeyAliasInSharedPreferences(alias);
            // Both halves go through one editor, so one apply stores them together.
            preferencesEditor.putString(publicAlias, pub);
            preferencesEditor.putString(privateAlias, priv);
            preferencesEditor.apply();

        } catch (Exception e) {
            e.getMessage();
        }
    }
}
