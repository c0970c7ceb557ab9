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

    @JSON(name = "contactlessSupported")
    private boolean contactlessSupported;

    @JSON(name = "remotePaymentSupported")
    private boolean remotePaymentSupported;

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
}
