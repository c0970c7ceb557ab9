/*
 * Groups the wallet-facing strings and two nested option objects, each under the JSON key named on
 * its field. DigitizedCardProfile holds this object under "businessLogicModule". The accessors
 * store and return references unchanged, so a key absent from the JSON leaves its field null.
 */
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

    /**
     * The object under this key holds its own "cardholderValidators" string, so the JSON nests the
     * same key twice.
     */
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

    /**
     * The getter and setter repeat the field's annotation so the key stays "mChipCvmIssuerOptions"
     * on the accessors too, whatever property name is derived from the capital M after get and
     * set.
     */
    @JSON(name = "mChipCvmIssuerOptions")
    public MChipCvmIssuerOptions getMChipCvmIssuerOptions() {
        return mChipCvmIssuerOptions;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public void setCardLayoutDescription(String cardLayoutDescription) {
        this.cardLayoutDescription = cardLayoutDescription;
    }

    public void setCardholderValidators(CardholderValidators cardholderValidators) {
        this.cardholderValidators = cardholderValidators;
    }

    @JSON(name = "mChipCvmIssuerOptions")
    public void setMChipCvmIssuerOptions(MChipCvmIssuerOptions mChipCvmIssuerOptions) {
        this.mChipCvmIssuerOptions = mChipCvmIssuerOptions;
    }
}
