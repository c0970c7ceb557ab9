/*
 * Hands callers one shared CryptoEngine, DefaultCryptoEngine.INSTANCE, through a static accessor.
 */
package com.sylatix.mcbp.utils.cipher;

public enum CryptoProvider {

    INSTANCE;

    public static CryptoEngine getInstance() {
        return DefaultCryptoEngine.INSTANCE;
    }
}
