/*
 * Creates, finds and deletes asymmetric key pairs by alias through an injected key repository, and
 * uses them to sign, encrypt and decrypt text. The constructor injects every dependency and then
 * loads the repository, first copying any alias override from the configuration into the static
 * alias shared by all instances. Signing runs through initSignature and the single injected
 * Signature; encryption and decryption run through initCipher, which picks the public or private
 * key by cipher mode. Binary results are Base64 with no line wrapping, and many methods return
 * null on failure instead of throwing.
 */
package es.welnoria.security.keyguard;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import es.welnoria.security.biometric.config.Config;
import es.welnoria.security.commons.utilities.SecurityUtilities;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.inject.Inject;

import app.fingerprint.Injector;
import app.fingerprint.KeyRepository;
import app.fingerprint.MarshmallowKeyGenerator;
import app.fingerprint.RsaPrefsKeyGenerator;
import app.fingerprint.AndroidKeyStoreKeyGenerator;

public class KeySecurity {

	static {
		// The table must be filled before the alias is decoded, because decodeString reads
		// encodedChars and decodeKey.
		initDecodeTable();
		
		// Alias of the application security key
		APP_SECURITY_KEY_NAME = decodeString(203,'\ufb18',21).intern();
		
	}
	public KeySecurity() {
		// Injection has to come before loadKeyStore, which reads mConfig and mKeyStore.
		Injector.instance.inject(this);

		loadKeyStore();
	}

	@Inject 
	public Context mContext;

	@Inject
	public KeyguardManager mKeyguardManager;
	@Inject
	public KeyRepository mKeyStore;
	@Inject
	public KeyPairGenerator mKeyPairGenerator;
	@Inject
	public Signature mSignature;
	@Inject
	public Config mConfig;


	// Alias of the application security key
	private static String APP_SECURITY_KEY_NAME ;

	public void loadKeyStore() {

		String  overrideAlias = mConfig.getChangeKeyAliasTo();
		// TextUtils.isEmpty is true for both null and "", so in either case the current alias is
		// kept.
		if(!TextUtils.isEmpty(overrideAlias)){
			KeySecurity.APP_SECURITY_KEY_NAME = overrideAlias;

		}
		mKeyStore.load();
	}

	public boolean checkKeyguardSecured() throws SecurityException
	   {
	      return mKeyguardManager.isKeyguardSecure();
	   }

	public boolean isKeyAlreadyGenerated(final String keyName)
	   {
	      boolean generated;
	      try
	      {
	         // The repository is reloaded before each lookup, and any exception from load or
	         // contains yields false, so a failing store looks the same as a missing key.
	         mKeyStore.load();
	         generated = mKeyStore.contains(keyName);
	      }
	      catch (Exception e)
	      {
	         generated = false;
	      }
	      decodeString(179,'\u10a2',24).intern();
	      return generated;
	   }

	public void deleteKey(final String keyName) throws KeyStoreException
	   {
	      mKeyStore.delete(keyName);
	   }

	/**
	 * Creates an asymmetric key pair with the generator matching the Android
	 * version of the device.
	 * @param keyName alias of the key pair
	 */
	public void createKeyPair(final String keyName)
	   {
		   // The first version check that passes picks the generator: the 23 check chooses
		   // MarshmallowKeyGenerator, otherwise the 21 check chooses AndroidKeyStoreKeyGenerator,
		   // otherwise RsaPrefsKeyGenerator. The key size comes from the configuration.
		   final int keySize = mConfig.getRsaKeySize();
		   (SecurityUtilities.checkAndroidVersion(23) ? new MarshmallowKeyGenerator()
				   : SecurityUtilities.checkAndroidVersion(21) ? new AndroidKeyStoreKeyGenerator() : new RsaPrefsKeyGenerator())
				   .generateKeyPair(this.mContext, mKeyPairGenerator, keyName, keySize, decodeString(0,'\ue280',3).intern());
	   }

		/**
		 * Initialize the mSignature.
		 * @param keyName
		 *
		 * @return true if initialization was successful, false if the key could
		 * not be initialized
		 */
		public boolean initSignature(final String keyName)
		{
			try
			{
				final PrivateKey key = mKeyStore.getPrivateKey(keyName);
				// The one injected Signature is reinitialized on every call, so its state belongs
				// to whichever caller initialized it last. Only InvalidKeyException is caught
				// here; any other exception reaches the caller.
				mSignature.initSign(key);
				return true;
			}
			catch (InvalidKeyException e)
			{
				return false;
			}
		}

		/**
		 * Signs the given text with the private asymmetric key associated with
		 * the keyName and returns the signature in Base64, or null on failure
		 */
		public String signWithPrivateKey(String keyName,String plainText) {

			initSignature(keyName);
			Signature signature = getSignature();

			String base64EncodedSignature = null;
			try
			{
				// If update or sign fails, the exception is swallowed and null is returned.
				signature.update(plainText.getBytes(decodeString(87,'\0',5).intern()));
				base64EncodedSignature = Base64.encodeToString(signature.sign(),
						 Base64.NO_WRAP);

			}
			catch (SignatureException | UnsupportedEncodingException e)
			{
				
			}

			return base64EncodedSignature;
		}



		/**
		 * Get the public key stored under keyName, rebuilt from its X.509 encoding
		 */
		public PublicKey getPublicKey(String keyName ){

			PublicKey key1 = null;
			PublicKey publicKey = null;
			try {
				key1 = mKeyStore.getPublicKey(keyName);


					// The stored key is rebuilt by a KeyFactory for its own algorithm from its
					// X.509 bytes. A null key from the repository would raise an uncaught
					// NullPointerException here.
					KeyFactory factory = KeyFactory.getInstance(key1.getAlgorithm());
					X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key1.getEncoded());
					publicKey=factory.generatePublic(x509KeySpec);




					return publicKey;

			} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {

				return null;
			}

		}

		public String getPublicKeyAsBase64(String keyName){

			PublicKey publicKey = getPublicKey(keyName);
			// A null from getPublicKey raises a NullPointerException here.
			byte[] publicKey64 = publicKey.getEncoded();

			return Base64.encodeToString(publicKey64, Base64.NO_WRAP);

		}


		/**
		 * Init the cipher to encrypt/decrypt
		 * @param keyName - alias to get the key
		 * @param encryptMode - Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
		 */
		public Cipher initCipher(String keyName,int encryptMode ){

			decodeString(3,'\0',21).intern();
			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance(mConfig.getCypherAlgorithm());
				Key key;
				// Only decryption uses the private key; every other mode uses the public key
				if(encryptMode== Cipher.DECRYPT_MODE) {
					key = getPrivateKey(keyName);
				} else {
					key = getPublicKey(keyName);
				}
				// Every exception is swallowed, so the returned cipher is null only when
				// getInstance failed.
				cipher.init(encryptMode, key);


			} catch (Exception ex) {

			}
			return cipher;

		}

	public String encryptWithPublicKey(String keyName, String plainText ){

		// Mode 1 is Cipher.ENCRYPT_MODE, so initCipher chooses the public key.
		Cipher cipher = initCipher(keyName,1);

		String base64EncryptedData = null;
		if(cipher!=null) {
			try {
				// The plain text is turned into bytes with the platform default charset.
				byte[] encryptedData = cipher.doFinal(plainText.getBytes());
				base64EncryptedData = new String(Base64.encode(encryptedData, Base64.NO_WRAP), decodeString(87,'\0',5).intern());

			} catch (Exception e) {
				return null;
			}
			try {
				decodeString(116,'\0',23).intern();
				decodeString(139,'\0',40).intern();
			} catch (Exception e) {

			}
		}

		return base64EncryptedData;

	}

	/**
	 * Encrypts for a key supplied by the caller instead of one in the repository. The Base64 text
	 * is decoded into X.509 bytes and turned into a public key, and any failure, including a
	 * ClassCastException for a non-RSA key, gives null.
	 */
	public String encryptWithPublicKeyAsBase64(String publicKeyBase64, String plainText ){

		String base64EncryptedData = null;

		try {

			KeyFactory factory = KeyFactory.getInstance(decodeString(0,'\ue280',3).intern());

			byte[] key = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
			X509EncodedKeySpec xSpec = new X509EncodedKeySpec(key) ;
			RSAPublicKey publicKey =(RSAPublicKey) factory.generatePublic(xSpec) ;


			Cipher cipher = Cipher.getInstance(mConfig.getCypherAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

				byte[] encryptedData = cipher.doFinal(plainText.getBytes());
				base64EncryptedData = new String(Base64.encode(encryptedData, Base64.NO_WRAP), decodeString(87,'\0',5).intern());
				decodeString(116,'\0',23).intern();
				decodeString(139,'\0',40).intern();


		} catch (Exception e) {

		}


		return base64EncryptedData;

	}


	public String decryptWithPrivateKey(String keyName, String encryptedDataInBase64 ){

		decodeString(24,'\u2ab8',32).intern();
		decodeString(56,'\0',31).intern();
		// A null cipher means getInstance failed, so null is returned at once.
		Cipher cipher = initCipher(keyName,Cipher.DECRYPT_MODE);
		if (cipher == null) {
			return null;
		}

		String decryptedString = null;

		try {
			byte[] encryptedData = Base64.decode(encryptedDataInBase64, Base64.NO_WRAP);
			decryptedString = new String(cipher.doFinal(encryptedData), decodeString(87,'\0',5).intern());
		} catch (Exception e) {
			// If Base64 decoding or decryption fails, decryptedString is still null here.
			return decryptedString;
		}
		try {
			decodeString(92,'\ua848',24).intern();
		} catch (Exception e) {

		}
		return decryptedString;

	}

	/**
	 * Unlike isKeyAlreadyGenerated, this does not reload the repository first.
	 */
	public PrivateKey getPrivateKey(String keyName){
		return mKeyStore.getPrivateKey(keyName);
	}



	/**
	 * @return the config
	 */
	public Config getConfig()
	{
		return mConfig;
	}


	/**
	 * @return the signature
	 */
	public Signature getSignature()
	{
		return mSignature;
	}

	public static String getAppSecurityKeyName() {
		return APP_SECURITY_KEY_NAME;
	}

	/**
	 * This changes the alias for every instance.
	 */
	public static void setAppSecurityKeyName(String appSecurityKeyName) {
		APP_SECURITY_KEY_NAME = appSecurityKeyName;
	}


	private static char[] encodedChars;
	private static long decodeKey;
	static void initDecodeTable()
	{
		encodedChars = new char[]{};
		decodeKey = 5508626660701618446L;
	}

	// Decodes a string of the given length starting at offset in the character table
	private static String decodeString(int offset, char key, int length)
	{
		// Each output char is the table char at offset + index, XORed with index * decodeKey and
		// with key, and cast to char so that only the low 16 bits remain. offset + length must not
		// run past the end of the table.
		char[] chars = new char[length];
		for (int index = 0; index < length; index++)
		{
			chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
		}
		return new String(chars);
	}

}
