package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv.ReadRecordCommand;

/**
 * READ RECORD, as the card states take it.
 */
public class CommandB extends ReadRecordCommand {
    public CommandB(byte[] apdu) {
        super(apdu);
    }
}
