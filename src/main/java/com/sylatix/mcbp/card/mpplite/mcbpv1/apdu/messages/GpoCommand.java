package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages;

import java.util.Arrays;

/**
 * GET PROCESSING OPTIONS: the terminal's data for the card's processing options,
 * 80 A8 00 00 Lc 83 L data [Le].
 */
public class GpoCommand {
    private final byte[] rawCommand;
    private final byte[] data;

    public GpoCommand(byte[] apdu) {
        rawCommand = apdu.clone();
        data = Arrays.copyOfRange(apdu, 7, 7 + (apdu[6] & 0xFF));
    }

    public int getDataLength() {
        return data.length;
    }

    /** The first two bytes of the data, where the terminal puts its country code. */
    public char getTerminalCountryCode() {
        return data.length < 2 ? 0 : (char) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getRawCommand() {
        return rawCommand;
    }
}
