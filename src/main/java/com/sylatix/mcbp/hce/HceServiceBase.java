/*
 * Adapts Android's HostApduService to three hooks. Every command APDU goes to handleApdu, whose
 * return value is the response. Link-loss deactivation goes to onLinkLoss, and selectCard is left
 * to subclasses.
 */
package com.sylatix.mcbp.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

public abstract class HceServiceBase extends HostApduService {

    protected abstract byte[] handleApdu(byte[] commandApdu);

    protected abstract void selectCard();

    protected abstract void onLinkLoss();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDeactivated(int reason) {
        // Other deactivation reasons, such as deselection, are ignored.
        if (reason == HostApduService.DEACTIVATION_LINK_LOSS) {
            onLinkLoss();
        }
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        return handleApdu(commandApdu);
    }


}
