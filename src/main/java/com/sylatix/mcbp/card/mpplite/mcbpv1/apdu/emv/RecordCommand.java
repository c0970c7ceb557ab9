package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * READ RECORD of a record that does not end the transaction.
 */
public class RecordCommand {
    public byte getRecordNumber() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte getSfi() {
        throw new UnsupportedOperationException("issue 14");
    }
}
