/*
 * Checks the SDK's CryptoEngine, taken from CryptoProvider.getInstance(), against the JCE on fixed
 * inputs: 3DES with a 16-byte key, AES, SHA-1, and RSA with a loaded CRT private key. The RSA test
 * loads the key with initRsaCrtKey before calling encrypt, unwrap and verifyCode. After reset(),
 * encrypt must fail, so encrypt depends on a loaded key.
 */
package com.sylatix.mcbp.utils.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * Known-answer checks of the SDK's crypto engine against the JCE.
 */
public class DefaultCryptoEngineTest {
    private final CryptoEngine engine = CryptoProvider.getInstance();

    @Test
    public void sessionKeysAndHash_matchTheJce() throws Exception {
        byte[] key = HexBytes.fromHex("0123456789ABCDEFFEDCBA9876543210").getBytes();
        byte[] block = HexBytes.fromHex("00112233445566778899AABBCCDDEEFF").getBytes();
        Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
        // The JCE gets the 16-byte key as K1 K2 K1, with its first 8 bytes repeated at the end;
        // this 24-byte form is what encryptWithKey is expected to match.
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexBytes.fromHex("0123456789ABCDEFFEDCBA98765432100123456789ABCDEF").getBytes(), "DESede"));
        byte[] encrypted = engine.encryptWithKey(block, key);
        assertArrayEquals(des.doFinal(block), encrypted);
        // The cryptogram of one padded block is that block under 3DES.
        byte[] seven = HexBytes.fromHex("00112233445566").getBytes();
        // For a 7-byte input, decryptWithKey is expected to return the 3DES encryption of that
        // input padded with 0x80 to 8 bytes: 00112233445566 becomes 0011223344556680.
        assertArrayEquals(des.doFinal(HexBytes.fromHex("0011223344556680").getBytes()), engine.decryptWithKey(seven, key));
        // A 65-byte input still gives 8 bytes, a single block rather than one block per input
        // block.
        assertEquals(8, engine.decryptWithKey(new byte[65], key).length);
        // An 8-byte key is refused with CryptoException.
        assertThrows(CryptoException.class, () -> engine.encryptWithKey(block, new byte[8]));

        // SHA-256 of the 3DES key gives 32 bytes, used as an AES-256 key in ECB mode with PKCS5
        // padding; DECRYPT mode must give the text back.
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        byte[] text = "tarjeta".getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] sealed = engine.encryptWithMode(text, aesKey, CryptoEngine.CipherMode.ENCRYPT);
        assertArrayEquals(aes.doFinal(text), sealed);
        assertArrayEquals(text, engine.encryptWithMode(sealed, aesKey, CryptoEngine.CipherMode.DECRYPT));

        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(text), engine.computeHash(text));
    }

    @Test
    public void theCardsRsaCrtKey_signsUnwrapsAndVerifiesAsTheJce_untilReset() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) pair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
        // initRsaCrtKey returns the key length in bytes: 128 for a 1024-bit key.
        assertEquals(128, engine.initRsaCrtKey(hex(key.getPrimeP()), hex(key.getPrimeQ()), hex(key.getPrimeExponentP()),
                hex(key.getPrimeExponentQ()), hex(key.getCrtCoefficient())));

        byte[] data = new byte[128];
        // Byte 0 stays zero, so the block, read as a number, is smaller than the modulus and raw
        // RSA accepts it.
        Arrays.fill(data, 1, 128, (byte) 0x6A);
        Cipher raw = Cipher.getInstance("RSA/ECB/NoPadding");
        raw.init(Cipher.ENCRYPT_MODE, key);
        // encrypt applies the private key with no padding, matching the JCE's raw RSA under the
        // same key.
        assertArrayEquals(raw.doFinal(data), engine.encrypt(data));

        Cipher wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        wrap.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] secret = HexBytes.fromHex("0F14324556AE776D").getBytes();
        // unwrap removes PKCS#1 padding under the private key, recovering what the public key
        // wrapped.
        assertArrayEquals(secret, engine.unwrap(wrap.doFinal(secret)));

        byte[] message = "CMS".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(message);
        HexBytes signature = HexBytes.wrap(signer.sign());
        HexBytes digestId = HexBytes.fromHex("3021300906052B0E03021A05000414");
        HexBytes hash = HexBytes.wrap(MessageDigest.getInstance("SHA-1").digest(message));
        // verifyCode returns 1 when the signature matches the given hash, and 0 when it does not,
        // as for the 20 zero bytes below.
        assertEquals(1, engine.verifyCode(signature, hex(publicKey.getPublicExponent()), hex(publicKey.getModulus()), hash, digestId));
        assertEquals(0, engine.verifyCode(signature, hex(publicKey.getPublicExponent()), hex(publicKey.getModulus()),
                HexBytes.wrap(new byte[20]), digestId));

        engine.reset();
        assertThrows(CryptoException.class, () -> engine.encrypt(data));
    }

    /**
     * toByteArray adds a leading zero byte when the top bit of the magnitude is set, so 128 gives
     * 00 80; dropping that byte leaves the unsigned big-endian bytes, here 80.
     */
    private static HexBytes hex(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return HexBytes.wrap(bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes);
    }
}
