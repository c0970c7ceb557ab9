package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * This class asks a {@code CryptoEngine} instance to multiply an {@code input} with a {@code key}.
 */
public class CryptoOperation {
    private HexBytes input, key;
    /**
     * Stays null until setCipher is called. compute() dereferences it without a check.
     */
    private CryptoEngine cipher = null;

    private HexBytes getInput() {
        return this.input;
    }

    private HexBytes getKey() {
        return this.key;
    }

    /**
     * Sets the {@link CryptoEngine} for this operation
     *
     * @param cipher {@link CryptoEngine} performing the operation
     * @return this instance of {@link CryptoOperation}, supports chained calling
     */
    public CryptoOperation setCipher(CryptoEngine cipher) {
        this.cipher = cipher;
        return this;
    }

    /**
     * Sets the input of the operation
     *
     * @param input src of the data
     * @return this instance of {@link CryptoOperation}, supports chained calling
     */
    public CryptoOperation setInput(HexBytes input) {
        this.input = input;
        return this;
    }

    /**
     * Multiplies {@code input} and {@code key} using the {@link CryptoEngine} of this {@code CryptoOperation}
     *
     * @return the first 16 bytes of the {@code input} * {@code key} result
     * @throws CryptoException
     */
    public HexBytes compute() throws CryptoException {
        // cipher, input and key must all be set before this call. For example, a 32-byte product
        // keeps only bytes 0-15.
        HexBytes tmp = this.cipher.multiply(getInput(), getKey());

        // The result is truncated to 16 bytes.
        return tmp.slice(0, 16);
    }

    /**
     * Sets the key of the operation
     *
     * @param key src of the data
     * @return this instance of {@link CryptoOperation}, supports chained calling
     */
    public CryptoOperation setKey(HexBytes key) {
        this.key = key;
        return this;
    }
}
