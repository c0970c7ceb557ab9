/*
 * Manages the device's RSA key pair and the server's public key, storing each as Base64 text
 * encrypted in SecurePreferences with the device's ANDROID_ID as secret. initKeys must run first
 * so that PUBLIC_KEY and PRIVATE_KEY exist. encryptPublicKey then wraps the public key with a
 * fixed triple-DES key, and decryptServerKey unwraps the server's key with the same cipher setup
 * and stores it as SERVER_KEY. verifySignature and signMessage use those stored keys for
 * SHA256withRSA. needsKeyReset detects stored keys that no longer decrypt, wipes them and reports
 * whether setup must be repeated, while every other public method logs its failures and rethrows
 * them as EncryptionException.
 */
package com.cysavia.nativeextension.plugins.services.SignatureSupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.cysavia.nativeextension.logger.Logger;
import com.cysavia.nativeextension.logger.LoggerFactory;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtility {
    
	/**
	 * Shared static field, reassigned from LoggerFactory at the start of each public operation
	 * except needsKeyReset, so it holds the logger for the most recent Context.
	 */
	private static Logger logger;
	
	public static void initKeys(Context context) throws EncryptionException {
        initKeysWithRetry(context, true);
    }

    /**
     * Creates a key pair if none is stored, then reads both keys back. A BadPaddingException means
     * the stored ciphertext no longer decrypts under the current secret, so with allowRetry both
     * entries are removed and the method recurses once with allowRetry false, which regenerates
     * them. A second failure, or any other exception, ends in EncryptionException, and an
     * exception from the recursive call is wrapped again by the outer catch, so its message gains
     * a second prefix.
     */
    private static void initKeysWithRetry(Context context, boolean allowRetry) throws EncryptionException {
        try {
        	// Assigned before anything else so the catch blocks below have a logger to write to.
        	logger = LoggerFactory.getInstance().getLogger("EncryptionUtility", context);

            SecurePreferences preferences = new SecurePreferences(context);
            // ANDROID_ID is the secret for every SecurePreferences value this class touches, so a
            // changed ID usually makes all stored entries fail to decrypt.
            String password = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Only the presence of PUBLIC_KEY decides whether a new pair is generated; PRIVATE_KEY
            // is not checked separately.
            if (!preferences.contains("PUBLIC_KEY")) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(1024);
                KeyPair keyPair = kpg.genKeyPair();

                PrivateKey privateKey = keyPair.getPrivate();
                PublicKey publicKey = keyPair.getPublic();

                // getEncoded gives PKCS#8 for the private key and X.509 SubjectPublicKeyInfo for
                // the public key, matching the KeySpec types used when these strings are parsed
                // again.
                preferences.putSecureString("PRIVATE_KEY", Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT), password);
                preferences.putSecureString("PUBLIC_KEY", Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT), password);
                
                try {
                	// reading the keys back checks that they can still be decrypted
                	preferences.getSecureString("PRIVATE_KEY", password);
                	preferences.getSecureString("PUBLIC_KEY", password);
                } catch (BadPaddingException e) {
                	if (allowRetry) {
	                	// With both entries gone, the recursive call takes the generation branch
	                	// and writes a fresh pair.
	                	preferences.remove("PUBLIC_KEY");
	                	preferences.remove("PRIVATE_KEY");
	                	initKeysWithRetry(context,false);
                	}else{
                		logger.d("EncryptionException: Error retrieving keys: " + e.getMessage());
    	        		throw new EncryptionException("Error retrieving keys: " + e.getMessage(), e);
                	}
                }
            }else {
            	try {
	            	preferences.getSecureString("PRIVATE_KEY", password);
	            	preferences.getSecureString("PUBLIC_KEY", password);
            	} catch (BadPaddingException e) {
            		if (allowRetry) {
	                	// Same recovery for keys that were stored earlier: removing them forces
	                	// the second attempt to generate a new pair.
	                	preferences.remove("PUBLIC_KEY");
	                	preferences.remove("PRIVATE_KEY");
	                	initKeysWithRetry(context,false);
                	}else{
                		logger.d("EncryptionException: Error retrieving keys: " + e.getMessage());
    	        		throw new EncryptionException("Error retrieving keys: " + e.getMessage(), e);
                	}
                }
            }

        } catch (Exception e) {
    		logger.d("EncryptionException: Error generating keys: " + e.getMessage());
    		throw new EncryptionException("Error generating keys: " + e.getMessage(), e);
    	}
    }
	
    /**
     * Reverses the server's wrapping of its public key: Base64-decode, triple-DES decrypt, then
     * Base64-decode the plaintext again. The raw key bytes are re-encoded and stored as
     * SERVER_KEY, replacing any earlier value, for verifySignature to parse as an X.509 public
     * key.
     */
    public static void decryptServerKey(String serverKey, Context context) throws EncryptionException {
    	
        try {
        	logger = LoggerFactory.getInstance().getLogger("EncryptionUtility", context);
        	
        	Cipher decipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        	MessageDigest md = MessageDigest.getInstance("SHA-384");
        	String password= "DESEDE_PASSWORD_PLACEHOLDER";
        	String iv= "IV_PLACEHOLDER";
                    		
            // SHA-384 yields 48 bytes; the first 24 form the 192-bit DESede key, and the first 8
            // bytes of the IV string's digest match the 8-byte DES block. encryptPublicKey derives
            // the identical key and IV, so the two methods must change together.
            decipher.init(Cipher.DECRYPT_MODE, 
            		new SecretKeySpec(Arrays.copyOfRange(md.digest(password.getBytes("UTF-8")), 0, 24), "DESede"),
            		new IvParameterSpec(Arrays.copyOfRange(md.digest(iv.getBytes("UTF-8")), 0, 8)));
            
            byte[] results=decipher.doFinal( Base64.decode(serverKey, Base64.DEFAULT));
                        
            // The decrypted bytes are themselves Base64 text, and decoding them gives the encoded
            // key bytes.
            byte[] decodedKey = Base64.decode(results, Base64.DEFAULT);
            
            SecurePreferences preferences = new SecurePreferences(context);
            String password2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            preferences.putSecureString("SERVER_KEY",Base64.encodeToString(decodedKey, Base64.DEFAULT), password2);            
            
        } catch (Exception e) {
        	logger.d("EncryptionException: Error decrypting server key: " + e.getMessage());
        	logger.d("serverKey: " + serverKey);
    		throw new EncryptionException("Error decrypting server key :" + e.getMessage(), e);
    	}
    }
	
	/**
	 * Returns normally when the Base64 signature in hash verifies against either messageString or
	 * messageRaw under the stored SERVER_KEY. A missing hash, a missing or unparsable server key
	 * and a failed check all end in the catch below, so callers get one EncryptionException whose
	 * message starts with "Error verifying signed message".
	 */
	public static void verifySignature(String hash, String messageString, String messageRaw, Context context) throws EncryptionException {
		 
    	try
    	{
    		logger = LoggerFactory.getInstance().getLogger("EncryptionUtility", context);
    		
    		// Thrown inside the try, so the catch wraps it again and logs the inputs.
    		if (hash==null || hash.isEmpty()) 
    		{
    			throw new EncryptionException("Not signature from server");
    		}
	    		
		    SecurePreferences preferences = new SecurePreferences(context);
		    String password = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    String serverKey= preferences.getSecureString("SERVER_KEY", password);
		    
		    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        // SERVER_KEY holds Base64 of an X.509 SubjectPublicKeyInfo, as written by
	        // decryptServerKey.
	        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(
	                Base64.decode(serverKey, Base64.DEFAULT));
	        PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
	        
			Signature sigCheck = Signature.getInstance("SHA256withRSA");
			sigCheck.initVerify(publicKey);
			sigCheck.update(messageString.getBytes("UTF-8"));
			boolean verifyMessageString=sigCheck.verify(Base64.decode(hash, Base64.DEFAULT));
			
			// fall back to the raw message when the string form does not verify
			if (!verifyMessageString) {
				Signature sigCheck2 = Signature.getInstance("SHA256withRSA");
				sigCheck2.initVerify(publicKey);
				sigCheck2.update(messageRaw.getBytes("UTF-8"));
				boolean verifyMessageRaw=sigCheck2.verify(Base64.decode(hash, Base64.DEFAULT));
			
				if (!verifyMessageRaw) {
					logger.d("serverKey: " + serverKey);
					logger.d("verifyMessageString: " + String.valueOf(verifyMessageString));
					logger.d("verifyMessageRaw: " + String.valueOf(verifyMessageRaw));
					
		    		throw new EncryptionException("Message doesn't pass verification");
		    	}
			}
    		
    	}catch(Exception e){
    		logger.d("hash: " + hash);
        	logger.d("messageString: " + messageString);
        	logger.d("messageRaw: " + messageRaw);
    		
    		logger.d("EncryptionException: Error verifying signed message: " + e.getMessage());
    		throw new EncryptionException("Error verifying signed message: " + e.getMessage(), e);
    	}
	}
	
	/**
	 * Decoding and re-encoding PUBLIC_KEY with Base64.DEFAULT splits it into 76-character lines,
	 * each ending in a newline. Those UTF-8 bytes are encrypted with the same key and IV as in
	 * decryptServerKey and Base64-encoded again. Without a stored PUBLIC_KEY the decode of null
	 * fails and EncryptionException follows, so initKeys must have run first.
	 */
	public static String encryptPublicKey(Context context) throws EncryptionException {
		try
    	{
			logger = LoggerFactory.getInstance().getLogger("EncryptionUtility", context);
			
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			MessageDigest md = MessageDigest.getInstance("SHA-384");
			String password= "DESEDE_PASSWORD_PLACEHOLDER";
	    	String iv= "IV_PLACEHOLDER";
	    	        	
			cipher.init(Cipher.ENCRYPT_MODE, 
					new SecretKeySpec(Arrays.copyOfRange(md.digest(password.getBytes("UTF-8")), 0, 24), "DESede"),
					new IvParameterSpec(Arrays.copyOfRange(md.digest(iv.getBytes("UTF-8")), 0, 8)));
	        		    
			SecurePreferences preferences = new SecurePreferences(context);
		    String password2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    String publicKey= preferences.getSecureString("PUBLIC_KEY", password2);
	                    
			String result=Base64.encodeToString(cipher.doFinal(Base64.encodeToString(Base64.decode(publicKey, Base64.DEFAULT), Base64.DEFAULT).getBytes("UTF-8")), Base64.DEFAULT);

			// Only the outer encoding's line breaks are removed; the inner ones belong to the
			// encrypted plaintext.
			return result.replace("\n", "");
    	}catch(Exception e){
    		logger.d("EncryptionException: Error encrypting public key: " + e.getMessage());
    		throw new EncryptionException("Error encrypting public key: " + e.getMessage(), e);
    	}
	}
	
	/**
	 * Signs the UTF-8 bytes of message with SHA256withRSA and returns the signature as single-line
	 * Base64. The key normally comes from PRIVATE_KEY. Only when that entry is absent on API 19 or
	 * later does it come from the Android keystore under a fixed alias, and if that entry is
	 * missing there the lookup yields null and the call ends in EncryptionException.
	 */
	public static String signMessage(String message, Context context) throws EncryptionException {
		
    	try
    	{
    		logger = LoggerFactory.getInstance().getLogger("EncryptionUtility", context);
    		Signature sig = Signature.getInstance("SHA256withRSA");
    		
    		SecurePreferences preferences = new SecurePreferences(context);
		    String password = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    String privateKeyStr = preferences.getSecureString("PRIVATE_KEY", password);
		    
		    PrivateKey privateKey = null;
		    
		    if (privateKeyStr == null && Build.VERSION.SDK_INT >=19) {
		    	KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
		    	// An AndroidKeyStore instance must be loaded before entries can be read from it.
		    	ks.load(null);
				KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry)ks.getEntry("ealiakey", null);
	            privateKey = pke.getPrivateKey(); 
		    } else {
				// Also reached with a null string below API 19, where decoding fails and the catch
				// wraps the error.
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.DEFAULT));
		        privateKey = keyFactory.generatePrivate(keySpec);
		    }
   		    
    		sig.initSign(privateKey);
    		sig.update(message.getBytes("UTF-8"));
    		
    		// For a 1024-bit key from initKeys the signature is 128 bytes, which is 172 Base64
    		// characters; Base64.DEFAULT would break that into lines of 76, 76 and 20 characters.
    		return Base64.encodeToString(sig.sign(), Base64.DEFAULT).replace("\n", "") ;
    	}catch(Exception e){
    		logger.d("EncryptionException: Error signing message: " + e.getMessage());
    		throw new EncryptionException("Error signing message: " + e.getMessage(), e);
    	}
	}

	/**
	 * Returns true when setup must be redone, either because the key pair cannot be read back or
	 * because no SERVER_KEY is stored. A read failure also wipes all three key entries and clears
	 * installId in the CysaviaAPI preferences, so the next initKeys builds a new pair. Only
	 * exceptions escaping getSecureString, such as bad padding, count as a read failure, since
	 * other decryption errors come back as null.
	 */
	public static boolean needsKeyReset(Context context) {
		
		boolean error = false;
        SecurePreferences preferences = new SecurePreferences(context);
        // Captured before any wipe; the result is true if either this flag or the error flag calls
        // for a reset.
        boolean serverKey = preferences.contains("SERVER_KEY");
        String password = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
        	preferences.getSecureString("PRIVATE_KEY", password);
        	preferences.getSecureString("PUBLIC_KEY", password);
        } catch (Exception e) {
        	preferences.remove("SERVER_KEY");
        	preferences.remove("PRIVATE_KEY");
        	preferences.remove("PUBLIC_KEY");
        	SharedPreferences preferencesM = context.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor e2 = preferencesM.edit();
	    	// SharedPreferences treats putting null as removing the entry, and commit writes
	    	// synchronously, so the cleared ID is on disk before the method returns.
	    	e2.putString("installId",null);
	    	e2.commit();
	    	error = true;
        }
		
		return error || (!serverKey);
	}

	
}
