package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * SELECT of an application by its identifier.
 */
public class SelectAidCommand extends SelectPpseCommand {
    public SelectAidCommand(byte[] apdu) {
        super(apdu);
    }
}
