package com.sylatix.mcbp.utils.cipher;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.bytes.ByteArray;

/**
 * Cryptographic operations used by the payment utilities.
 */
public interface CryptoEngine {

  /**
   * Clears temporary data left by cryptographic routines.
   */
  void reset();
  
  /**
   * Verifies a signed message.
   *
   * @param signedMsg
   *            bytes to verify
   * @param exponent
   * @param modulus
   * @param hash
   * @param digestId
   * @return the verification result
   * @throws CryptoException
   */
  int verifyCode(ByteArray signedMsg, ByteArray exponent, ByteArray modulus, ByteArray hash, ByteArray digestId) throws CryptoException;

  /**
   * Encrypts the bytes using a supplied key.
   *
   * @param bytesToEncrypt
   *            the plaintext
   * @param origSessionKey
   *            the key
   * @return the resulting encryption
   * @throws CryptoException
   */
  byte[] encryptWithKey(byte[] bytesToEncrypt, byte[] origSessionKey) throws CryptoException;
  
  /**
   * Encrypts the bytes.
   *
   * @param bytesToEncrypt
   *            the bytes
   * @return the result of the encryption
   * @throws CryptoException
   */
  byte[] encrypt(byte[] bytesToEncrypt) throws CryptoException;

  /**
   * The arithmetic helpers below take and return ByteArray values. All of them except fromInt may
   * throw CryptoException.
   */
  ByteArray fromInt(int val);

  ByteArray reduce(ByteArray c) throws CryptoException;

  ByteArray multiply(ByteArray op1, ByteArray op2) throws CryptoException;
  
  ByteArray subtractWithShift(ByteArray arg1, ByteArray arg2, int n) throws CryptoException;
  
  ByteArray powMod(ByteArray arg1, ByteArray arg2, int b) throws CryptoException;
  
  ByteArray subtract(ByteArray op1, ByteArray op2) throws CryptoException;
  
  
  /**
   * Direction flag taken by powModWithMode and encryptWithMode. ENCRYPT and DECRYPT are the only
   * values.
   */
  enum CipherMode {
      ENCRYPT, 
      DECRYPT
      }
 
    /**
     * Unlike powMod, the third argument here is a CipherMode rather than an int.
     */
    ByteArray powModWithMode(ByteArray arg1, ByteArray arg2, CipherMode mode) throws CryptoException;

    /**
     * Encrypts or decrypts with the given key, depending on the mode.
     *
     * @param plainBytes
     *            bytes to process
     * @param key
     *            the key byte
     * @param mode
     *            encrypt or decrypt
     * @return processed bytes
     * @throws CryptoException
     */
    byte[] encryptWithMode(byte[] plainBytes, byte[] key, CipherMode mode) throws CryptoException;

    /**
     * Decrypts the bytes.
     *
     * @param bytesToDecrypt
     * @return the decrypted bytes
     * @throws CryptoException
     */
    byte[] decrypt(byte[] bytesToDecrypt) throws CryptoException;

    /**
     * Decryption using a supplied key.
     *
     * @param cryptogram
     *            the encrypted bytes
     * @param origSessionKey
     *            the encryption key
     * @return the result of the decryption
     * @throws CryptoException
     */
    byte[] decryptWithKey(byte[] cryptogram, byte[] origSessionKey) throws CryptoException;

    /**
     * Unwraps the given ciphertext.
     *
     * @param cipherText
     *            the ciphertext
     * @return the cleartext
     * @throws CryptoException
     */
    byte[] unwrap(byte[] cipherText) throws CryptoException;

}
