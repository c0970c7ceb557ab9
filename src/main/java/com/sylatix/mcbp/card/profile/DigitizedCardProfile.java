/*
 * Forms the root of a card profile as flexjson reads it: two strings, two support flags and the
 * two modules, each under the key named on its field. MppLiteModule carries the payment-engine
 * data and BusinessLogicModule the wallet-facing data. The accessors pass values through without
 * checks.
 */
package com.sylatix.mcbp.card.profile;

import flexjson.JSON;

/**
 * A card as the CMS provisions it.
 */
public class DigitizedCardProfile {
    @JSON(name = "cardMetadata")
    private String cardMetadata;

    @JSON(name = "cardSystem")
    private String cardSystem;

    /**
     * Primitive booleans start false, so a profile whose JSON lacks either flag reads as not
     * supported.
     */
    @JSON(name = "contactlessSupported")
    private boolean contactlessSupported;

    @JSON(name = "remotePaymentSupported")
    private boolean remotePaymentSupported;

    /**
     * The key is spelled "mppliteModule" with a lower-case l, while the field and its accessors
     * say MppLite. The annotation, not the field name, must match the JSON.
     */
    @JSON(name = "mppliteModule")
    private MppLiteModule mppLiteModule;

    @JSON(name = "businessLogicModule")
    private BusinessLogicModule businessLogicModule;

    public String getCardMetadata() {
        return cardMetadata;
    }

    public String getCardSystem() {
        return cardSystem;
    }

    public boolean getContactlessSupported() {
        return contactlessSupported;
    }

    public boolean getRemotePaymentSupported() {
        return remotePaymentSupported;
    }

    public MppLiteModule getMppLiteModule() {
        return mppLiteModule;
    }

    public BusinessLogicModule getBusinessLogicModule() {
        return businessLogicModule;
    }

    public void setCardMetadata(String cardMetadata) {
        this.cardMetadata = cardMetadata;
    }

    public void setCardSystem(String cardSystem) {
        this.cardSystem = cardSystem;
    }

    public void setContactlessSupported(boolean contactlessSupported) {
        this.contactlessSupported = contactlessSupported;
    }

    public void setRemotePaymentSupported(boolean remotePaymentSupported) {
        this.remotePaymentSupported = remotePaymentSupported;
    }

    public void setMppLiteModule(MppLiteModule mppLiteModule) {
        this.mppLiteModule = mppLiteModule;
    }

    public void setBusinessLogicModule(BusinessLogicModule businessLogicModule) {
        this.businessLogicModule = businessLogicModule;
    }
}
