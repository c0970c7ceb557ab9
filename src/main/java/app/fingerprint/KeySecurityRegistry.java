/*
 * Static setters that each write one injected field of a KeySecurity: its keyguard manager,
 * configuration, key store, signature, key pair generator or context. The overloads differ only by
 * argument type, so the type of the value passed picks which field is set.
 */
package app.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

import es.welnoria.security.biometric.config.Config;
import es.welnoria.security.keyguard.KeySecurity;

import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Sets KeySecurity's injected fields.
 */
final class KeySecurityRegistry {
    static void register(KeySecurity keySecurity, KeyguardManager keyguardManager) {
        keySecurity.mKeyguardManager = keyguardManager;
    }

    static void register(KeySecurity keySecurity, Config config) {
        keySecurity.mConfig = config;
    }

    static void attach(KeySecurity keySecurity, KeyRepository keyRepository) {
        keySecurity.mKeyStore = keyRepository;
    }

    static void attach(KeySecurity keySecurity, Signature signature) {
        keySecurity.mSignature = signature;
    }

    static void install(KeySecurity keySecurity, KeyPairGenerator keyPairGenerator) {
        keySecurity.mKeyPairGenerator = keyPairGenerator;
    }

    /**
     * The context is stored as given; nothing here checks it for null.
     */
    static void install(KeySecurity keySecurity, Context context) {
        keySecurity.mContext = context;
    }
}
