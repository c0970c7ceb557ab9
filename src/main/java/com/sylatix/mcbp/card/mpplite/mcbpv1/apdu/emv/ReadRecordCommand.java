package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * READ RECORD that may end the transaction with the card's dynamic data.
 */
public class ReadRecordCommand extends RecordCommand {
    public ReadRecordCommand(byte[] apdu) {
        super(apdu);
    }
}
