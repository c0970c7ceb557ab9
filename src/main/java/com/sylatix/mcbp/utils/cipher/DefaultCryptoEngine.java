package com.sylatix.mcbp.utils.cipher;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * The SDK's cryptography: the session keys (3DES, AES), the card's RSA key (CDA), hashes and the
 * big-number arithmetic of the CMS protocol.
 */
public enum DefaultCryptoEngine implements CryptoEngine {
    INSTANCE;

    @Override
    public void reset() {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public int verifyCode(HexBytes signedMsg, HexBytes exponent, HexBytes modulus, HexBytes hash, HexBytes digestId) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] encryptWithKey(byte[] bytesToEncrypt, byte[] origSessionKey) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] encrypt(byte[] bytesToEncrypt) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes fromInt(int val) {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes reduce(HexBytes c) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes multiply(HexBytes op1, HexBytes op2) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes subtractWithShift(HexBytes arg1, HexBytes arg2, int n) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes powMod(HexBytes arg1, HexBytes arg2, int b) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes subtract(HexBytes op1, HexBytes op2) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public HexBytes powModWithMode(HexBytes arg1, HexBytes arg2, CipherMode mode) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] encryptWithMode(byte[] plainBytes, byte[] key, CipherMode mode) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] decrypt(byte[] bytesToDecrypt) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] decryptWithKey(byte[] cryptogram, byte[] origSessionKey) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] unwrap(byte[] cipherText) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public int initRsaCrtKey(HexBytes p, HexBytes q, HexBytes dp, HexBytes dq, HexBytes u) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }

    @Override
    public byte[] computeHash(byte[] data) throws CryptoException {
        throw new UnsupportedOperationException("issue 13");
    }
}
