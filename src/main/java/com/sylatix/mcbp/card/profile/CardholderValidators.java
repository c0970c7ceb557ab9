/*
 * Wraps one string under the key "cardholderValidators", inside a BusinessLogicModule that stores
 * this object under that same key.
 */
package com.sylatix.mcbp.card.profile;

import flexjson.JSON;

/**
 * How the cardholder is verified, such as DEVICE_MOBILE_PIN.
 */
public class CardholderValidators {
    @JSON(name = "cardholderValidators")
    private String cardholderValidators;

    public String getCardholderValidators() {
        return cardholderValidators;
    }

    public void setCardholderValidators(String cardholderValidators) {
        this.cardholderValidators = cardholderValidators;
    }
}
