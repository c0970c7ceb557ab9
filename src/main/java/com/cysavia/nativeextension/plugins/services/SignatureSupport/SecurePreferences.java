/*
 * Wraps the app's default SharedPreferences so that string values are stored AES-encrypted and
 * Base64-encoded. Each call supplies its own secret, stretched with 2000 key-derivation iterations
 * into a 256-bit key with a device identifier as salt, so a value decrypts only with the same
 * secret and the same identifier. Reads have three outcomes: a missing entry gives null, a wrong
 * key usually gives BadPaddingException, and other decryption failures also give null.
 */
package com.cysavia.nativeextension.plugins.services.SignatureSupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SecurePreferences {
    private static final String className = SecurePreferences.class.getName();
    
    private SharedPreferences preferences;
    /**
     * Static, so each new instance overwrites it for all instances; it supplies the salt for
     * deriveSecretKey.
     */
    private static String deviceId;

    public SecurePreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        
        deviceId = getDeviceId(context);

    }
    
    // device serial, or the Android ID when no usable serial is available
    private String getDeviceId(Context context) {

        try {
            // Read by reflection, so a missing field or an access error lands in the catch and
            // also falls back to ANDROID_ID.
            String serialID = (String) Build.class.getField("SERIAL").get(null);
            if ( TextUtils.isEmpty( serialID ) || "unknown".equalsIgnoreCase(serialID) ) {
                return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }else {
                return serialID;
            }
         } catch (Exception e) {
            return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }
    }
    
    private String encodeBase64(byte[] value) {
        // Flag 3 is NO_PADDING | NO_WRAP, giving one line with no trailing '=' characters; for
        // example, 16 cipher bytes become 22 characters instead of 24.
        return Base64.encodeToString(value, 3);
    }
    
    private SecretKey deriveKey(final char[] passphraseOrPin, final byte[] salt,String style, int iterations, int keySize) throws NoSuchAlgorithmException, InvalidKeySpecException {
        final int defaultIterations = 1000;

        // Zero selects 1000 iterations, though deriveSecretKey always passes 2000; keySize is in
        // bits.
        if (iterations == 0) {
            iterations = defaultIterations;
        }
        PBEKeySpec keySpec = new PBEKeySpec(passphraseOrPin, salt, iterations, keySize);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(style);
        return keyFactory.generateSecret(keySpec);
    }
    
    /**
     * Null or empty text is stored as it is without encryption, and decrypt returns it unchanged.
     * Any cipher failure becomes an unchecked IllegalStateException, which putSecureString does
     * not catch.
     */
    private String encrypt(String cleartext, String secret) {
        if (cleartext == null || cleartext.length() == 0) {
            return cleartext;
        }
        try {

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, deriveSecretKey(secret));
            return encodeBase64(cipher.doFinal(cleartext.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }
    
    /**
     * A wrong secret or salt usually shows up as bad padding, which is rethrown so callers can
     * tell it apart. Every other failure, such as malformed Base64, returns null.
     */
    private String decrypt(String ciphertext, String secret) throws BadPaddingException {
        if (ciphertext == null || ciphertext.length() == 0) {
            return ciphertext;
        }
        try {

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, deriveSecretKey(secret));
            return new String(cipher.doFinal(decodeBase64(ciphertext)), "UTF-8");
        }catch(javax.crypto.BadPaddingException e) {
            throw new BadPaddingException();          
        } catch (Exception e) {
            return null;
        }
    }
    
    private byte[] decodeBase64(String value) {
        return Base64.decode(value, 3);
    }
    
    private SecretKey deriveSecretKey(String secret) throws NoSuchAlgorithmException, InvalidKeySpecException {
        
        SecretKey key = null;
        
        try {
            // The salt is the device identifier's bytes in the default charset. If
            // PBKDF2WithHmacSHA1 is unavailable, the same parameters go to PBEWithMD5AndDES
            // instead.
            key = deriveKey(secret.toCharArray(),  deviceId.getBytes(), "PBKDF2WithHmacSHA1", 2000, 256);
        } catch (NoSuchAlgorithmException e) {
            key = deriveKey(secret.toCharArray(), deviceId.getBytes(), "PBEWithMD5AndDES", 2000, 256);
        }
        
        return key;
    }
    
    public String getSecureString(String key, String secret) throws BadPaddingException {
        final String encrypted = preferences.getString(key, null);
        if (encrypted == null) {
            return null;
        }else {
            try {
                return decrypt(encrypted, secret);
            } catch (BadPaddingException e) {
                // A new BadPaddingException is thrown, so callers see the exception type but not
                // the original exception or its message.
                throw new BadPaddingException();
            }
        }
    }
    
    public void putSecureString(String key, String value, String secret) {
        
        SharedPreferences.Editor editor = preferences.edit();        
        value = encrypt(value, secret);        
        editor.putString(key, value);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // in the same process right after, like initKeys' read-back, already sees the value.
        editor.apply();

    }
    
    /**
     * Returns whether the key existed; removing an absent key changes nothing and returns false.
     */
    public boolean remove(String key) {
        
        if (contains(key)) {
        	SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);            
            editor.apply();
            return true;
        }else {
            return false;
        	
        }
        
    }
    
    public boolean contains(String key) {
        return preferences.contains(key);

    }


    
}
