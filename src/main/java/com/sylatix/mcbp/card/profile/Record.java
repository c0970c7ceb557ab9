/*
 * Describes one file record by its SFI, its record number and its value, as listed in the records
 * array of ContactlessPaymentData.
 */
package com.sylatix.mcbp.card.profile;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;

/**
 * A record of the card's file system, read by the terminal with READ RECORD.
 */
public class Record {
    /**
     * Both numbers are signed Java bytes, so a value from 128 to 255 is held negative, for example
     * 0xFF as -1; mask with & 0xFF before comparing.
     */
    @JSON(name = "recordNumber")
    private byte recordNumber;

    @JSON(name = "sfi")
    private byte sfi;

    @JSON(name = "recordValue")
    private HexBytes recordValue;

    public byte getRecordNumber() {
        return recordNumber;
    }

    public byte getSfi() {
        return sfi;
    }

    public HexBytes getRecordValue() {
        return recordValue;
    }

    public void setRecordNumber(byte recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setSfi(byte sfi) {
        this.sfi = sfi;
    }

    public void setRecordValue(HexBytes recordValue) {
        this.recordValue = recordValue;
    }
}
