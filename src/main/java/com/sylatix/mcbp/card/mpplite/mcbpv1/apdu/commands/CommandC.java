package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.GpoCommand;

/**
 * GET PROCESSING OPTIONS of a card whose processing options are static, as the card states take it.
 */
public class CommandC extends GpoCommand {
    public CommandC(byte[] apdu) {
        super(apdu);
    }
}
