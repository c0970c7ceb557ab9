/*
 * Holds the PAN and its sequence number as hex values under "pan" and "panSequenceNumber".
 * MppLiteModule holds this object under "remotePaymentData", and its accessors store and return
 * references without checks.
 */
package com.sylatix.mcbp.card.profile;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;

/**
 * The card's data for payments away from a terminal.
 */
public class RemotePaymentData {
    @JSON(name = "pan")
    private HexBytes pan;

    @JSON(name = "panSequenceNumber")
    private HexBytes panSequenceNumber;

    public HexBytes getPan() {
        return pan;
    }

    public HexBytes getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public void setPan(HexBytes pan) {
        this.pan = pan;
    }

    public void setPanSequenceNumber(HexBytes panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
    }
}
