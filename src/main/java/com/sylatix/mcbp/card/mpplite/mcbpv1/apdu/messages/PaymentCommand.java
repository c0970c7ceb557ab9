package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages;

import com.sylatix.mcbp.utils.errors.state.codes.WrongLengthException;

import java.util.Arrays;

/**
 * GET PROCESSING OPTIONS with the data that the card's cryptogram takes,
 * 80 A8 00 00 Lc 83 21 data [Le]. The data is, in this order: terminal transaction qualifiers (4),
 * amount (6), other amount (6), terminal country code (2), terminal verification results (5),
 * transaction currency code (2), transaction date (3), transaction type (1), unpredictable number (4).
 */
public class PaymentCommand {
    private static final int DATA_LENGTH = 33;
    private final byte[] data;

    public PaymentCommand(byte[] apdu) {
        data = Arrays.copyOfRange(apdu, 7, 7 + (apdu[6] & 0xFF));
        if (data.length != DATA_LENGTH) {
            throw new WrongLengthException("Processing options data of " + data.length + " bytes");
        }
    }

    /** The terminal transaction qualifiers, a byte each. */
    public short[] getFlags() {
        return new short[] {(short) (data[0] & 0xFF), (short) (data[1] & 0xFF), (short) (data[2] & 0xFF), (short) (data[3] & 0xFF)};
    }

    public byte[] getAmount() {
        return Arrays.copyOfRange(data, 4, 10);
    }

    public short getCurrencyCode() {
        return (short) (((data[23] & 0xFF) << 8) | (data[24] & 0xFF));
    }

    /** Terminal country code and verification results. */
    public byte[] getTerminalData() {
        return Arrays.copyOfRange(data, 16, 23);
    }

    /** Currency, date, type and unpredictable number of the transaction. */
    public byte[] getTransactionData() {
        return Arrays.copyOfRange(data, 23, DATA_LENGTH);
    }

    public byte[] getData() {
        return data;
    }

    /** 1 when the terminal supports the card's chip profile, 0 when it only reads the magnetic stripe data. */
    public byte getProfile() {
        return (byte) ((data[0] & 0x20) != 0 ? 1 : 0);
    }
}
