package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

import java.util.Arrays;

/**
 * SELECT of the payment environment (2PAY.SYS.DDF01) or of an application: 00 A4 04 00 Lc name [Le].
 */
public class SelectPpseCommand {
    private final byte[] selectedName;

    public SelectPpseCommand(byte[] apdu) {
        selectedName = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
    }

    public byte[] getSelectedName() {
        return selectedName;
    }
}
