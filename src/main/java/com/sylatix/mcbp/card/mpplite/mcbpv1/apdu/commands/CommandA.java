package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv.SelectAidCommand;

/**
 * SELECT, as the card states take it.
 */
public class CommandA extends SelectAidCommand {
    public CommandA(byte[] apdu) {
        super(apdu);
    }
}
