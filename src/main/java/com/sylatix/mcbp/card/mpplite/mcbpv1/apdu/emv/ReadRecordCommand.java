package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * READ RECORD that may end the transaction with the card's dynamic data.
 */
public class ReadRecordCommand {
    public byte getRecordNumber() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte getSfi() {
        throw new UnsupportedOperationException("issue 14");
    }
}
