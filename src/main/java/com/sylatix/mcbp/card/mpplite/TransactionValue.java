package com.sylatix.mcbp.card.mpplite;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * A value of a transaction (amount, currency) as its bytes and as the text shown to the user.
 */
public class TransactionValue {
    private final HexBytes bytes;
    private final String value;

    public TransactionValue(HexBytes bytes, String value) {
        this.bytes = bytes;
        this.value = value;
    }

    public byte[] getBytes() {
        return bytes.getBytes();
    }

    public String getValue() {
        return value;
    }
}
