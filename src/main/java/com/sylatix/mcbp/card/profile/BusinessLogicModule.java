package com.sylatix.mcbp.card.profile;

import flexjson.JSON;

/**
 * The wallet's view of a card: its brand, its art and its verification rules.
 */
public class BusinessLogicModule {
    @JSON(name = "brand")
    private String brand;

    @JSON(name = "brandIcon")
    private String brandIcon;

    @JSON(name = "cardLayoutDescription")
    private String cardLayoutDescription;

    @JSON(name = "cardholderValidators")
    private CardholderValidators cardholderValidators;

    @JSON(name = "mChipCvmIssuerOptions")
    private MChipCvmIssuerOptions mChipCvmIssuerOptions;

    public String getBrand() {
        return brand;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public String getCardLayoutDescription() {
        return cardLayoutDescription;
    }

    public CardholderValidators getCardholderValidators() {
        return cardholderValidators;
    }

    public MChipCvmIssuerOptions getMChipCvmIssuerOptions() {
        return mChipCvmIssuerOptions;
    }
}
