package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages;

/**
 * GET PROCESSING OPTIONS: the terminal's data for the card's processing options.
 */
public class GpoCommand {
    public int getDataLength() {
        throw new UnsupportedOperationException("issue 14");
    }

    public char getTerminalCountryCode() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte[] getData() {
        throw new UnsupportedOperationException("issue 14");
    }

    public byte[] getRawCommand() {
        throw new UnsupportedOperationException("issue 14");
    }
}
