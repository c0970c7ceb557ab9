/*
 * Carries the card's stored answers to a terminal as hex values, each under the JSON key named on
 * its field. Alongside them it holds the record list, the alternate-identifier answers and a
 * nested key-component object, and MppLiteModule holds it under "contactlessPaymentData". Nothing
 * here checks or copies: each getter returns the stored reference, each setter replaces it, and a
 * key missing from the JSON leaves its field null.
 */
package com.sylatix.mcbp.card.profile;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;

/**
 * The card's answers to a terminal: its application, its records and its processing options.
 */
public class ContactlessPaymentData {
    @JSON(name = "aid")
    private HexBytes aid;

    @JSON(name = "ppseFci")
    private HexBytes ppseFci;

    @JSON(name = "paymentFci")
    private HexBytes paymentFci;

    @JSON(name = "gpoResponse")
    private HexBytes gpoResponse;

    /**
     * The two state-specific GPO answers use the keys "gpoResponse_Blocked" and
     * "gpoResponse_Unblocked", with an underscore the field names lack. Renaming a field keeps the
     * key, but editing an annotation stops stored JSON from matching.
     */
    @JSON(name = "gpoResponse_Blocked")
    private HexBytes gpoResponseBlocked;

    @JSON(name = "gpoResponse_Unblocked")
    private HexBytes gpoResponseUnBlocked;

    /**
     * Each entry pairs an SFI and a record number with its value, and entries stay in the order
     * the JSON lists them.
     */
    @JSON(name = "records")
    private Record[] records;

    @JSON(name = "alternateContactlessPaymentData")
    private AlternateContactlessPaymentData alternateContactlessPaymentData;

    @JSON(name = "iccPrivateKeyCrtComponents")
    private IccPrivateKeyCrtComponents iccPrivateKeyCrtComponents;

    public HexBytes getAid() {
        return aid;
    }

    public HexBytes getPpseFci() {
        return ppseFci;
    }

    public HexBytes getPaymentFci() {
        return paymentFci;
    }

    public HexBytes getGpoResponse() {
        return gpoResponse;
    }

    public HexBytes getGpoResponseBlocked() {
        return gpoResponseBlocked;
    }

    public HexBytes getGpoResponseUnBlocked() {
        return gpoResponseUnBlocked;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes this profile's records.
     */
    public Record[] getRecords() {
        return records;
    }

    public AlternateContactlessPaymentData getAlternateContactlessPaymentData() {
        return alternateContactlessPaymentData;
    }

    public IccPrivateKeyCrtComponents getIccPrivateKeyCrtComponents() {
        return iccPrivateKeyCrtComponents;
    }

    public void setAid(HexBytes aid) {
        this.aid = aid;
    }

    public void setPpseFci(HexBytes ppseFci) {
        this.ppseFci = ppseFci;
    }

    public void setPaymentFci(HexBytes paymentFci) {
        this.paymentFci = paymentFci;
    }

    public void setGpoResponse(HexBytes gpoResponse) {
        this.gpoResponse = gpoResponse;
    }

    public void setGpoResponseBlocked(HexBytes gpoResponseBlocked) {
        this.gpoResponseBlocked = gpoResponseBlocked;
    }

    public void setGpoResponseUnBlocked(HexBytes gpoResponseUnBlocked) {
        this.gpoResponseUnBlocked = gpoResponseUnBlocked;
    }

    public void setRecords(Record[] records) {
        this.records = records;
    }

    public void setAlternateContactlessPaymentData(AlternateContactlessPaymentData alternateContactlessPaymentData) {
        this.alternateContactlessPaymentData = alternateContactlessPaymentData;
    }

    public void setIccPrivateKeyCrtComponents(IccPrivateKeyCrtComponents iccPrivateKeyCrtComponents) {
        this.iccPrivateKeyCrtComponents = iccPrivateKeyCrtComponents;
    }
}
