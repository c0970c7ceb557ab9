/*
 * Keeps one RSA private key in CRT form in the single shared instance. initRsaCrtKey sets it and
 * reset clears it, and the RSA and modular calls read it and fail with "No RSA key" while it is
 * absent. Inputs become unsigned big-endian BigIntegers through positive, and toLength turns
 * results back into fixed-length arrays.
 */
package com.sylatix.mcbp.utils.cipher;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's cryptography: the session keys (3DES, AES), the card's RSA key (CDA), hashes and the
 * big-number arithmetic of the CMS protocol.
 * <p>
 * encryptWithKey / decryptWithKey use 3DES (ECB, no padding; a 16-byte key is the two-key form),
 * encryptWithMode uses AES (ECB, PKCS#5 padding), and encrypt / decrypt / unwrap apply the card's
 * RSA private key given to initRsaCrtKey. reduce, subtract and subtractWithShift work modulo that
 * key's modulus; multiply gives the whole product.
 */
public enum DefaultCryptoEngine implements CryptoEngine {
    INSTANCE;

    private BigInteger p;
    private BigInteger q;
    /**
     * Exponents that privateOperation applies modulo p and q.
     */
    private BigInteger dp;
    private BigInteger dq;
    /**
     * The recombination in privateOperation is correct only if u is the inverse of q modulo p.
     */
    private BigInteger u;

    @Override
    public synchronized void reset() {
        // After this the RSA and modular calls fail until initRsaCrtKey runs again.
        p = q = dp = dq = u = null;
    }

    /** Returns 1 when signedMsg, raised to the exponent, is the PKCS#1 block of digestId and hash, else 0. */
    @Override
    public int verifyCode(HexBytes signedMsg, HexBytes exponent, HexBytes modulus, HexBytes hash, HexBytes digestId) throws CryptoException {
        BigInteger n = positive(modulus);
        byte[] block = toLength(positive(signedMsg).modPow(positive(exponent), n), modulus.length());
        byte[] expected = new byte[block.length];
        int dataLength = digestId.length() + hash.length();
        // The block needs 00, 01, a separator and at least 8 FF bytes, so a 128-byte modulus fits
        // up to 117 bytes of digestId and hash.
        if (dataLength + 11 > expected.length) {
            throw new CryptoException("Modulus too short");
        }
        // The expected block is 00 01 FF..FF 00 digestId hash, and its zero bytes come from the
        // new array.
        expected[1] = 1;
        Arrays.fill(expected, 2, expected.length - dataLength - 1, (byte) 0xFF);
        System.arraycopy(digestId.getBytes(), 0, expected, expected.length - dataLength, digestId.length());
        System.arraycopy(hash.getBytes(), 0, expected, expected.length - hash.length(), hash.length());
        // Any differing byte, padding included, gives 0.
        return MessageDigest.isEqual(block, expected) ? 1 : 0;
    }

    @Override
    public byte[] encryptWithKey(byte[] bytesToEncrypt, byte[] origSessionKey) throws CryptoException {
        // No padding is added, so the input must be a multiple of 8 bytes.
        return cipher("DESede/ECB/NoPadding", desKey(origSessionKey), Cipher.ENCRYPT_MODE, bytesToEncrypt);
    }

    /**
     * The application cryptogram of the data with the session key, as its caller reads it: the
     * ISO 9797-1 MAC (algorithm 3, padding method 2) of the 16-byte key.
     */
    @Override
    public byte[] decryptWithKey(byte[] cryptogram, byte[] origSessionKey) throws CryptoException {
        // Only the two-key form is accepted: the left half chains and the right half is used once
        // at the end.
        if (origSessionKey == null || origSessionKey.length != 16) {
            throw new CryptoException("Invalid session key");
        }
        SecretKeySpec left = new SecretKeySpec(Arrays.copyOf(origSessionKey, 8), "DES");
        // Padding always adds a byte: 5 bytes grow to 8 with 0x80 at index 5, and 8 bytes grow to
        // 16 with 0x80 at index 8.
        byte[] padded = Arrays.copyOf(cryptogram, (cryptogram.length / 8 + 1) * 8);
        padded[cryptogram.length] = (byte) 0x80;
        byte[] mac = new byte[8];
        // A CBC chain with a zero start value under the left key.
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                mac[j] ^= padded[i + j];
            }
            mac = cipher("DES/ECB/NoPadding", left, Cipher.ENCRYPT_MODE, mac);
        }
        // The closing step decrypts with the right key and then encrypts with the left.
        mac = cipher("DES/ECB/NoPadding", new SecretKeySpec(Arrays.copyOfRange(origSessionKey, 8, 16), "DES"), Cipher.DECRYPT_MODE, mac);
        return cipher("DES/ECB/NoPadding", left, Cipher.ENCRYPT_MODE, mac);
    }

    @Override
    public byte[] encryptWithMode(byte[] plainBytes, byte[] key, CipherMode mode) throws CryptoException {
        // Any mode but ENCRYPT decrypts, and the key must be 16, 24 or 32 bytes.
        return cipher("AES/ECB/PKCS5Padding", new SecretKeySpec(key, "AES"),
                mode == CipherMode.ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, plainBytes);
    }

    @Override
    public byte[] encrypt(byte[] bytesToEncrypt) throws CryptoException {
        return privateOperation(bytesToEncrypt);
    }

    @Override
    public byte[] decrypt(byte[] bytesToDecrypt) throws CryptoException {
        return privateOperation(bytesToDecrypt);
    }

    /** Decrypts with the private key and removes the PKCS#1 type 2 padding. */
    @Override
    public byte[] unwrap(byte[] cipherText) throws CryptoException {
        byte[] block = privateOperation(cipherText);
        int end = 2;
        while (end < block.length && block[end] != 0) {
            end++;
        }
        // Blocks that do not start 00 02, or that lack the zero separator, are rejected, and a
        // separator in the last byte yields an empty array.
        if (block[0] != 0 || block[1] != 2 || end >= block.length) {
            throw new CryptoException("Invalid padding");
        }
        return Arrays.copyOfRange(block, end + 1, block.length);
    }

    @Override
    public synchronized int initRsaCrtKey(HexBytes p, HexBytes q, HexBytes dp, HexBytes dq, HexBytes u) throws CryptoException {
        // The check runs before any assignment, so a partial key leaves the previous one in place.
        if (p == null || q == null || dp == null || dq == null || u == null) {
            throw new CryptoException("Incomplete RSA key");
        }
        this.p = positive(p);
        this.q = positive(q);
        this.dp = positive(dp);
        this.dq = positive(dq);
        this.u = positive(u);
        // Returns the modulus length in bytes, e.g. 128 for a 1024-bit modulus.
        return modulusLength();
    }

    /** SHA-1, the hash of the card's dynamic signature. */
    @Override
    public byte[] computeHash(byte[] data) throws CryptoException {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public HexBytes fromInt(int val) {
        // The bytes are minimal two's complement: 127 gives 7F and 128 gives 00 80.
        return HexBytes.wrap(BigInteger.valueOf(val).toByteArray());
    }

    @Override
    public HexBytes reduce(HexBytes c) throws CryptoException {
        // The result has at least one byte, so a value equal to the modulus gives 00.
        return result(positive(c).mod(modulus()));
    }

    @Override
    public HexBytes multiply(HexBytes op1, HexBytes op2) throws CryptoException {
        return result(positive(op1).multiply(positive(op2)));
    }

    /** arg1 minus arg2 shifted left by n bytes, modulo the key's modulus. */
    @Override
    public HexBytes subtractWithShift(HexBytes arg1, HexBytes arg2, int n) throws CryptoException {
        // n is in bytes, so n = 2 multiplies arg2 by 65536, and BigInteger.mod makes a negative
        // difference wrap into 0..modulus-1.
        return result(positive(arg1).subtract(positive(arg2).shiftLeft(8 * n)).mod(modulus()));
    }

    /** arg1 raised to arg2, modulo 2 to the power b. */
    @Override
    public HexBytes powMod(HexBytes arg1, HexBytes arg2, int b) throws CryptoException {
        // b is in bits, so b = 16 keeps the low two bytes of the power.
        return result(positive(arg1).modPow(positive(arg2), BigInteger.ONE.shiftLeft(b)));
    }

    @Override
    public HexBytes subtract(HexBytes op1, HexBytes op2) throws CryptoException {
        // Wraps like subtractWithShift: 3 minus 5 gives the modulus minus 2.
        return result(positive(op1).subtract(positive(op2)).mod(modulus()));
    }

    /** DECRYPT applies the private key; ENCRYPT raises arg1 to the public exponent arg2. */
    @Override
    public HexBytes powModWithMode(HexBytes arg1, HexBytes arg2, CipherMode mode) throws CryptoException {
        if (mode == CipherMode.DECRYPT) {
            return HexBytes.wrap(privateOperation(arg1.getBytes()));
        }
        // ENCRYPT output is padded to the modulus length.
        return HexBytes.wrap(toLength(positive(arg1).modPow(positive(arg2), modulus()), modulusLength()));
    }

    private synchronized byte[] privateOperation(byte[] input) throws CryptoException {
        BigInteger n = modulus();
        BigInteger c = new BigInteger(1, input);
        // Inputs at or above the modulus would be reduced and not come back intact.
        if (c.compareTo(n) >= 0) {
            throw new CryptoException("Data too long for the key");
        }
        // CRT: half-size powers modulo p and q, recombined as m2 + q * (u * (m1 - m2) mod p).
        BigInteger m1 = c.modPow(dp, p);
        BigInteger m2 = c.modPow(dq, q);
        BigInteger h = u.multiply(m1.subtract(m2)).mod(p);
        return toLength(m2.add(h.multiply(q)), modulusLength());
    }

    private synchronized BigInteger modulus() throws CryptoException {
        if (p == null) {
            throw new CryptoException("No RSA key");
        }
        return p.multiply(q);
    }

    private int modulusLength() {
        return (p.multiply(q).bitLength() + 7) / 8;
    }

    private static BigInteger positive(HexBytes value) {
        // An unsigned read: FF is 255, not -1.
        return new BigInteger(1, value.getBytes());
    }

    private static HexBytes result(BigInteger value) {
        return HexBytes.wrap(toLength(value, Math.max(1, (value.bitLength() + 7) / 8)));
    }

    private static byte[] toLength(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[length];
        // Drops leading bytes when too long, such as BigInteger's sign byte, and left-pads zeros
        // when short, so 255 (00 FF) at length 1 becomes FF.
        int copy = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copy, out, length - copy, copy);
        return out;
    }

    private static SecretKeySpec desKey(byte[] key) throws CryptoException {
        if (key == null || (key.length != 16 && key.length != 24)) {
            throw new CryptoException("Invalid 3DES key");
        }
        // A 16-byte key K1K2 becomes K1K2K1, the two-key form of DESede.
        byte[] full = key.length == 24 ? key.clone() : Arrays.copyOf(key, 24);
        if (key.length == 16) {
            System.arraycopy(key, 0, full, 16, 8);
        }
        return new SecretKeySpec(full, "DESede");
    }

    private static byte[] cipher(String transformation, SecretKeySpec key, int mode, byte[] data) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
