package com.sylatix.mcbp.utils.cipher;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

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
  int verifyCode(HexBytes signedMsg, HexBytes exponent, HexBytes modulus, HexBytes hash, HexBytes digestId) throws CryptoException;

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
   * The arithmetic helpers below take and return HexBytes values. All of them except fromInt may
   * throw CryptoException.
   */
  HexBytes fromInt(int val);

  HexBytes reduce(HexBytes c) throws CryptoException;

  HexBytes multiply(HexBytes op1, HexBytes op2) throws CryptoException;
  
  HexBytes subtractWithShift(HexBytes arg1, HexBytes arg2, int n) throws CryptoException;
  
  HexBytes powMod(HexBytes arg1, HexBytes arg2, int b) throws CryptoException;
  
  HexBytes subtract(HexBytes op1, HexBytes op2) throws CryptoException;
  
  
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
    HexBytes powModWithMode(HexBytes arg1, HexBytes arg2, CipherMode mode) throws CryptoException;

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


    /** Sets the card's RSA private key, in its CRT components, for the dynamic signature (CDA). */
    int initRsaCrtKey(HexBytes p, HexBytes q, HexBytes dp, HexBytes dq, HexBytes u) throws CryptoException;

    byte[] computeHash(byte[] data) throws CryptoException;
}
