/*
 * Carries out the two steps of a hybrid scheme. It encrypts text under an AES key, and it encrypts
 * that same AES key under an RSA public key. The two methods share no state, so the caller must
 * pass the same SecretKey to both and send the two outputs together.
 */
package es.welnoria.logger.transport;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CipherUtil {

    /**
     * Uses CBC with PKCS5 padding, so the output length is the input's byte length rounded up to
     * the next multiple of 16: 20 bytes give 32, and 32 bytes give 48. getBytes() uses the
     * platform default charset.
     */
    public static byte[] encryptAes(SecretKey secretKey, String jsonString)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Initialization vector; length 16 bytes, all zeros
        byte[] iv = new byte[16];

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

        return cipher.doFinal(jsonString.getBytes());
    }
    /**
     * publicPathKeyFile holds Base64 text of an X.509-encoded RSA public key, and the code reads
     * no file. Returns null, after printing the error, when decoding, parsing or encryption
     * throws.
     */
    public static byte[] wrapKeyWithRsa(SecretKey secretKey, String publicPathKeyFile)
    {
        byte[] secretKeyEncrypted = null;
        try {

            byte[] decoded;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The MIME decoder skips line breaks and other characters outside the Base64
                // alphabet, so wrapped key text decodes as well.
                decoded = java.util.Base64.getMimeDecoder().decode(publicPathKeyFile.getBytes(StandardCharsets.UTF_8));
            } else {
                decoded = android.util.Base64.decode(publicPathKeyFile.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
            }
            X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(decoded);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicKey = kf.generatePublic(X509publicKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // PKCS#1 padding encrypts the 16-byte AES key in a single block, and the result is as
            // long as the RSA modulus: 256 bytes for a 2048-bit key.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            //encrypts the secret key
            secretKeyEncrypted = cipher.doFinal(secretKey.getEncoded());

        }catch(Exception e){
            System.out.println("exception encoding key: " + e.getMessage());
            e.printStackTrace();
        }


        return secretKeyEncrypted;
    }
}
