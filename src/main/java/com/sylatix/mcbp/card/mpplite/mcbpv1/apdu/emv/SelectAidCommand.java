package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.emv;

/**
 * SELECT of an application by its identifier.
 */
public class SelectAidCommand {
    public byte[] getSelectedName() {
        throw new UnsupportedOperationException("issue 14");
    }
}
