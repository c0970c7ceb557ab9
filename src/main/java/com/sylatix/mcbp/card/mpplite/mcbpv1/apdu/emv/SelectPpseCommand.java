package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * SELECT of the payment environment (2PAY.SYS.DDF01) or of an application.
 */
public class SelectPpseCommand {
    public byte[] getSelectedName() {
        throw new UnsupportedOperationException("issue 14");
    }
}
