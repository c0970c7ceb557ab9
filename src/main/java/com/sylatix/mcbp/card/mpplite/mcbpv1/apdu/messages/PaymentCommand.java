package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages;

/**
 * GENERATE AC / COMPUTE CRYPTOGRAPHIC CHECKSUM: the terminal's data for the payment's cryptogram.
 */
public class PaymentCommand {
    public short[] getFlags() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte[] getAmount() {
        throw new UnsupportedOperationException("issue 14");
    }

    public short getCurrencyCode() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte[] getTerminalData() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte[] getTransactionData() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte[] getData() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte getProfile() {
        throw new UnsupportedOperationException("issue 14");
    }
}
