package es.welnoria.esqueleto.utilidades;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import es.welnoria.base.config.Cifrado;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.ln.exceptions.BEException;
import es.welnoria.esqueleto.log.LOG;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Utilidades para las llamadas a la LN
 */
public class UtilidadesLN {

	/**
	 * Encripta la informacion con el algoritmo adecuado para envio a LN
	 * 
	 * @param key Informacion con la clave a usar
	 * @param data Datos a encriptar
	 * @return Informacion encriptada en Hexadecimal
	 */
	public static String encrypt(final String key, final String data, final Context context) {
		byte[] encryptedData = null;
		try {
			// Obtenemos el cifrador configurado
			Cifrado cifrado = ModulesConfigManager.getSkeletonConfig(context).login.encryption;

			// Se inicia el cipher para el algoritmo elegido
			Cipher cipher = Cipher.getInstance(cifrado.transformation);

			Key keyObj = null;
			// Ciframos segun el algoritmo
			switch(cifrado.type) {
			case 1:
				// Clave publica
				keyObj = loadPublicKey(key, context);
				cipher.init(Cipher.ENCRYPT_MODE, keyObj);
				break;
			case 2:
				// Clave simetrica
				DESedeKeySpec dks = new DESedeKeySpec(hexToBytes(key));
				keyObj = SecretKeyFactory.getInstance(ModulesConfigManager.getSkeletonConfig(context).login.encryption.keyFactoryAlgorithm).generateSecret(dks);
				cipher.init(Cipher.ENCRYPT_MODE, keyObj);
				break;
			default:
				break;
			}

			encryptedData = cipher.doFinal(data.getBytes());
		} catch (NoSuchAlgorithmException ex) {
			LOG.logException(new BEException(ex));
		} catch (NoSuchPaddingException ex) {
			LOG.logException(new BEException(ex));
		} catch (InvalidKeyException ex) {
			LOG.logException(new BEException(ex));
		} catch (BadPaddingException ex) {
			LOG.logException(new BEException(ex));
		} catch (IllegalBlockSizeException ex) {
			LOG.logException(new BEException(ex));
		} catch (Exception ex) {
			LOG.logException(new BEException(ex));
		}
		return encryptedData == null ? null : UtilidadesLN.toHex(encryptedData);
	};

	/**
	 * Devuelve los bytes en hexadecimal.
	 * 
	 * @param bytes         byte[] --> array de bytes del que se quiere obtener el hexadecimal equivalente.
	 * 
	 * @return String --> equivalente texto del array de bytes obtenido de los bytes del array introducido por parametro.
	 * */
	public static String toHex(final byte[] bytes) {
		char[] hexArray = "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Carga una Public key a partir de su codificacion X509 en Base64.
	 * 
	 * @param x509EncodedKeyBase64
	 *            - Es la key X509 en formato Base64
	 */
	private static PublicKey loadPublicKey(final String x509EncodedKeyBase64, final Context context) {
		PublicKey key = null;
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(x509EncodedKeyBase64, Base64.NO_WRAP));
			KeyFactory kf = KeyFactory.getInstance(ModulesConfigManager.getSkeletonConfig(context).login.encryption.keyFactoryAlgorithm);
			key = kf.generatePublic(spec);
		}
		catch (Exception e) {
			LOG.logThrowable("", e);
		}
		return key;
	}

	/**
	 * Comprueba el nivel de Api de Android
	 * 
	 * @param nivel Nivel de API
	 * @return <code>true</code> si el nivel de la api del dispositivo es igual o superior
	 */
	public static boolean isSdkAtLeast(final int nivel) {
		return android.os.Build.VERSION.SDK_INT >= nivel;
	}

	/**
	 * Comprueba si el IdApp es el de la entidad
	 * 
	 * @param idApp IdApp a consultar
	 * @return <code>true</code> si el IdApp es el de la entidad
	 */
	public static boolean isAppEntidad(final String idApp) {
		return "abanca2091".equalsIgnoreCase(idApp);
	}
	
   /** Metodo que convierte una cadena HEXA a BINARIO
     * @param s Cadena en hexadecimal
     * @return Bytes equivalentes a la cadena
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        
        try {
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                        s.charAt(i + 1), 16));
            }
        } catch (Exception e) {
            LOG.logThrowable("",e);
        }
        return data;
    }

	/**
	 * Features of other entities' builds, by name; none is part of this app.
	 */
	public static boolean isFeatureEnabled(final String feature) {
		return false;
	}
}
