package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

/**
 * GET DATA, as the card states take it.
 */
public class CommandE {
    private final byte[] apdu;

    public CommandE(byte[] apdu) {
        this.apdu = apdu;
    }

    public byte[] getApdu() {
        return apdu;
    }
}
