/*
 * Keeps an RSA key pair as two Base64 strings in the default SharedPreferences, under public and
 * private entry names that SecurityUtilities derives from one alias. init must run before any
 * other method, because it assigns the preferences field the others read. The getters decode X.509
 * bytes (public) or PKCS#8 bytes (private) through an RSA KeyFactory. They return null when the
 * entry is missing or empty, or when it cannot be parsed. Encodings and entry names match what
 * RsaPrefsKeyGenerator writes.
 */
package app.fingerprint;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import es.welnoria.security.commons.utilities.SecurityUtilities;

import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class PreferenceKeyStore implements KeyRepository {

    /**
     * Null until init runs.
     */
    private SharedPreferences preferences;


    @Override
    public final boolean hasKeyPair(String alias) {
        String publicAlias = SecurityUtilities.getPublicKeyAliasInSharedPreferences(alias);
        String privateAlias = SecurityUtilities.getPrivateKeyAliasInSharedPreferences(alias);

        return preferences.contains(publicAlias) && preferences.contains(privateAlias);
    }

    @Override
    public final void init() {
        AppContext appContext = new AppContext();
        // A new AppContext is created on each call, and its context supplies the default
        // preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext.context);
    }

    @Override
    public final void deleteKeyPair(String alias) throws KeyStoreException {
        String publicAlias = SecurityUtilities.getPublicKeyAliasInSharedPreferences(alias);
        String privateAlias = SecurityUtilities.getPrivateKeyAliasInSharedPreferences(alias);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove(publicAlias);
        preferencesEditor.remove(privateAlias);
        preferencesEditor.apply();
    }

    @Override
    public final PublicKey getPublicKey(String alias) {
        PublicKey publicKey = null;
        String publicAlias = SecurityUtilities.getPublicKeyAliasInSharedPreferences(alias);
        // The empty default makes a missing entry and an empty value take the same null-returning
        // path.
        String pubBase64 = preferences.getString(publicAlias, "");

        if (!TextUtils.isEmpty(pubBase64)) {
            // Decoded with the same NO_WRAP flag that the generator uses when writing.
            byte[] pubBytes = Base64.decode(pubBase64, Base64.NO_WRAP);
            X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(pubBytes);

            KeyFactory keyFactory = null;
            try {
                // The algorithm is fixed to RSA, so a stored key of another type fails with
                // InvalidKeySpecException and the method returns null.
                keyFactory = KeyFactory.getInstance("RSA");
                publicKey = keyFactory.generatePublic(pubSpec);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.getMessage();
            }
        }
        return publicKey;
    }

    @Override
    public final PrivateKey getPrivateKey(String alias) {
        PrivateKey privateKey = null;
        String privateAlias = SecurityUtilities.getPrivateKeyAliasInSharedPreferences(alias);
        // Mirrors getPublicKey: an empty or missing entry returns null without touching
        // KeyFactory.
        String privBase64 = preferences.getString(privateAlias, "");
        if (!TextUtils.isEmpty(privBase64)) {
            byte[] privBytes = Base64.decode(privBase64, Base64.NO_WRAP);
            PKCS8EncodedKeySpec privSpec = new PKCS8EncodedKeySpec(privBytes);

            KeyFactory keyFactory = null;
            try {
                keyFactory = KeyFactory.getInstance("RSA");
                privateKey = keyFactory.generatePrivate(privSpec);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.getMessage();
            }
        }
        return privateKey;
    }
}
