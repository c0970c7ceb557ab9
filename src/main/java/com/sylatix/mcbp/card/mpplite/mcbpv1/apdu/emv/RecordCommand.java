package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * READ RECORD of a record that does not end the transaction: 00 B2 record (SFI << 3 | 4) [Le].
 */
public class RecordCommand {
    private final byte recordNumber;
    private final byte sfi;

    public RecordCommand(byte[] apdu) {
        recordNumber = apdu[2];
        sfi = (byte) ((apdu[3] & 0xFF) >> 3);
    }

    public byte getRecordNumber() {
        return recordNumber;
    }

    public byte getSfi() {
        return sfi;
    }
}
