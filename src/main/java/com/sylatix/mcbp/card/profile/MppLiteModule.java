/*
 * Groups the three payment-engine parts of a profile under the keys named on its fields and passes
 * them through its accessors unchanged.
 */
package com.sylatix.mcbp.card.profile;

import flexjson.JSON;

/**
 * What the payment engine needs of a card.
 */
public class MppLiteModule {
    /**
     * The field is named internalData but its JSON key is "cardRiskManagementData", so the
     * accessors and the stored key differ in name.
     */
    @JSON(name = "cardRiskManagementData")
    private InternalData internalData;

    @JSON(name = "contactlessPaymentData")
    private ContactlessPaymentData contactlessPaymentData;

    @JSON(name = "remotePaymentData")
    private RemotePaymentData remotePaymentData;

    public InternalData getInternalData() {
        return internalData;
    }

    public ContactlessPaymentData getContactlessPaymentData() {
        return contactlessPaymentData;
    }

    public RemotePaymentData getRemotePaymentData() {
        return remotePaymentData;
    }

    public void setInternalData(InternalData internalData) {
        this.internalData = internalData;
    }

    public void setContactlessPaymentData(ContactlessPaymentData contactlessPaymentData) {
        this.contactlessPaymentData = contactlessPaymentData;
    }

    public void setRemotePaymentData(RemotePaymentData remotePaymentData) {
        this.remotePaymentData = remotePaymentData;
    }
}
