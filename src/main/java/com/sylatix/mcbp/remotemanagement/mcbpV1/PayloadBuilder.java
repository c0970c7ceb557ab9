package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * This class composes data from a {@code prefix}, {@code body} and {@code suffix} and passes it
 * through a {@link CryptoEngine}.
 */
public class PayloadBuilder {
    /**
     * All parts and the cipher start null. The setters return this, so calls can be chained in any
     * order.
     */
    private HexBytes prefix, body, suffix;
    private CryptoEngine cipher;

    public PayloadBuilder setCipher(CryptoEngine cipher) {
        this.cipher = cipher;
        return this;
    }

    public PayloadBuilder setPrefix(HexBytes prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * Concat the {@code prefix}, {@code body} and {@code suffix} data and reduce the result
     * with the cipher.
     *
     * @return the reduced value of the concatenated data
     * @throws CryptoException if some cryptographic problem happens
     */
    public HexBytes build() throws CryptoException {
        // Bytes are always joined prefix, body, suffix, whatever order the setters ran in. The
        // cipher is dereferenced without a check, so it must be set first.
        HexBytes result = HexBytes.copyOf(prefix).concat2(body).concat2(suffix);
        return this.cipher.reduce(result);
    }

    public PayloadBuilder setBody(HexBytes body) {
        this.body = body;
        return this;
    }

    public PayloadBuilder setSuffix(HexBytes suffix) {
        this.suffix = suffix;
        return this;
    }


}
