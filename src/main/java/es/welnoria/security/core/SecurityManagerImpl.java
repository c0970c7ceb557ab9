/*
 * Wraps one static KeySecurity instance that generates keys, encrypts, decrypts and signs, and
 * builds the device registration and challenge answers returned as JSON. initialize must run
 * first. Until then the wrapper methods return null, false or an empty string, and deleteKey does
 * nothing.
 */
package es.welnoria.security.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Preconditions;

import es.welnoria.security.commons.entities.AltaUDID;
import es.welnoria.security.commons.entities.VerifyChallenge;
import es.welnoria.security.commons.utilities.SecurityUtilities;
import es.welnoria.security.keyguard.KeySecurity;

import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.Signature;

import app.fingerprint.AppContext;
import app.fingerprint.SecurityComponent;
import app.fingerprint.SecurityModuleRegistrar;
import app.fingerprint.SecurityProvider;

public class SecurityManagerImpl {

    private static KeySecurity keySecurity;

    static void initialize(Context context) {
        // The component registrar is static and built only once, from the context of the first
        // call; later calls with another context keep it.
        if (SecurityComponent.registrar == null) {
            SecurityModuleRegistrar.Builder builder = new SecurityModuleRegistrar.Builder();
            builder.provider = Preconditions.checkNotNull(new SecurityProvider(context));
            Preconditions.checkBuilderRequirement(builder.provider, SecurityProvider.class);
            SecurityComponent.registrar = new SecurityModuleRegistrar(builder.provider);
        }
        // A fresh KeySecurity replaces the previous one on every initialize call.
        keySecurity = new KeySecurity();
    }

    public static AltaUDID createAltaUDID(String keyAlias) {

        AltaUDID altaUDID = new AltaUDID();
        altaUDID.setUDID(getUUID());
        altaUDID.setMarca(getManufacturer());
        altaUDID.setModelo(getModel());
        // Gives an empty string when no key exists under keyAlias yet, so the pair has to be
        // created first, as altaUDID does.
        altaUDID.setPublickey(getPublicKeyAsBase64(keyAlias));
        altaUDID.setTipoDispositivo(SecurityUtilities.getDeviceType(new AppContext().context));

        return altaUDID;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    public static VerifyChallenge createVerifyChallenge(String retoFirmado) {

        VerifyChallenge verifyChallenge = new VerifyChallenge();
        // The action field is always empty here; only the signed challenge carries data.
        verifyChallenge.setAccion("");
        verifyChallenge.setRetoFirmado(retoFirmado);

        return verifyChallenge;
    }

    public static PublicKey getPublicKey(String keyAlias) {
        PublicKey publicKey = keySecurity.getPublicKey(keyAlias);
        publicKey.hashCode();
        return publicKey;
    }

    public static String encryptWithKey(String keyAlias, String dataToEncrypt) {
        if (keySecurity != null) {
            return keySecurity.encryptWithPublicKey(keyAlias, dataToEncrypt);
        }

        return null;
    }

    public static String encryptWithKeyBase64(String keyAlias, String dataToEncryptBase64) {
        if (keySecurity != null) {
            return keySecurity.encryptWithPublicKeyAsBase64(keyAlias, dataToEncryptBase64);
        }

        return null;
    }

    public static void createKeyPair(String keyAlias) {

        // Existence is checked under the app security key name, not keyAlias. altaUDID passes that
        // same name, so an existing key is kept rather than regenerated.
        if (!isKeyAlreadyGenerated(KeySecurity.getAppSecurityKeyName())) {
            if (keySecurity != null) {
                keySecurity.createKeyPair(keyAlias);
            }
        }
    }

    public static boolean isKeyAlreadyGenerated(String keyAlias) {

        if (keySecurity != null)
            return keySecurity.isKeyAlreadyGenerated(keyAlias);

        return false;
    }

    public static String getUUID() {
        // The device identifier comes from SecurityUtilities, using the context held by a new
        // AppContext.
        return SecurityUtilities.getUUID(new AppContext().context);
    }

    static String getDeviceUUID() {
        return SecurityManagerImpl.getUUID();
    }

    public static String altaUDID() {
        // Creating the pair first lets createAltaUDID read a real public key instead of an empty
        // string.
        SecurityManagerImpl.createKeyPair(KeySecurity.getAppSecurityKeyName());
        AltaUDID altaUDID = SecurityManagerImpl.createAltaUDID(KeySecurity.getAppSecurityKeyName());
        final Gson gson = new GsonBuilder().create();
        return gson.toJson(altaUDID);
    }

    public static String getPublicKeyAsBase64(String keyAlias) {

        if (SecurityManagerImpl.isKeyAlreadyGenerated(keyAlias))
            return keySecurity.getPublicKeyAsBase64(keyAlias);
        else
            return "";
    }

    public static String verifyChallenge(String dataToDecrypt) {

        String response;
        // Decryption always uses the app security key, and the result is null when the wrapper or
        // that key is missing.
        String decryptedData = SecurityManagerImpl.decryptWithPrivateKey(KeySecurity.getAppSecurityKeyName(), dataToDecrypt);
        // The device UUID is appended to the plaintext before signing. For example, decrypted
        // "abc" and UUID "u1" give the signed input "abcu1".
        if (decryptedData != null)
            decryptedData = decryptedData + SecurityManagerImpl.getUUID();


        // Null or empty plaintext skips signing without calling initSignature. A failed
        // initSignature also gives the empty-string answer.
        if (!TextUtils.isEmpty(decryptedData) && SecurityManagerImpl.initSignature(KeySecurity.getAppSecurityKeyName())) {
            String signedData = SecurityManagerImpl.signWithPrivateKey(KeySecurity.getAppSecurityKeyName(), decryptedData);
            VerifyChallenge verifyChallenge = SecurityManagerImpl.createVerifyChallenge(signedData);
            final Gson gson = new GsonBuilder().create();
            response = gson.toJson(verifyChallenge);

        } else {
            response = "";
        }

        return response;
    }

    public static String decryptWithPrivateKey(String keyAlias, String dataToDecrypt) {
        // Checks for the key before decrypting, so a missing alias gives null instead of reaching
        // KeySecurity.
        if (keySecurity != null && SecurityManagerImpl.isKeyAlreadyGenerated(keyAlias))
            return keySecurity.decryptWithPrivateKey(keyAlias, dataToDecrypt);

        return null;
    }

    public static boolean checkKeyguardSecured() {
        if (keySecurity != null)
            return keySecurity.checkKeyguardSecured();

        return false;
    }

    public static boolean initSignature(String keyAlias) {
        if (keySecurity != null)
            return keySecurity.initSignature(keyAlias);
        return false;
    }

    public static Signature getSignature() {
        if (keySecurity != null)
            return keySecurity.getSignature();

        return null;
    }

    public static String signWithPrivateKey(String keyAlias, String challenge) {
        if (keySecurity != null)
            return keySecurity.signWithPrivateKey(keyAlias, challenge);

        return null;
    }

    public static boolean isInitialized() {
        // True once initialize has run; nothing in this class resets it to false.
        return keySecurity != null;
    }

    public static void deleteKey(String keyAlias) throws KeyStoreException {
        // Does nothing before initialize; a KeyStoreException from KeySecurity propagates to the
        // caller.
        if (keySecurity != null)
            keySecurity.deleteKey(keyAlias);
    }
}
