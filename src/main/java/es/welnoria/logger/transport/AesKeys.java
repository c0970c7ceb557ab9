/*
 * Creates a new random 128-bit AES key (16 encoded bytes) through the platform KeyGenerator, so
 * each call returns a different key.
 */
package es.welnoria.logger.transport;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AesKeys {

    public static SecretKey generateAesKey()
            throws NoSuchAlgorithmException {

        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(128);
        // create an AES secret key
        SecretKey secretKey = keyGen.generateKey();
        return secretKey;
    }
}
