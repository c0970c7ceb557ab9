/*
 * Holds two amount limits read from the keys "PIN_NotRequiredLowLimit" and "PIN_NotRequiredLimit".
 * A BusinessLogicModule carries this object under "mChipCvmIssuerOptions".
 */
package com.sylatix.mcbp.card.profile;

import flexjson.JSON;

/**
 * The amounts below which no cardholder verification is asked.
 */
public class MChipCvmIssuerOptions {
    /**
     * As a float, an amount such as 25.10 is held only approximately, and an absent key leaves the
     * limit at 0.
     */
    @JSON(name = "PIN_NotRequiredLowLimit")
    private float pinNotRequiredLowLimit;

    @JSON(name = "PIN_NotRequiredLimit")
    private float pinNotRequiredLimit;

    public float getPinNotRequiredLowLimit() {
        return pinNotRequiredLowLimit;
    }

    public float getPinNotRequiredLimit() {
        return pinNotRequiredLimit;
    }

    public void setPinNotRequiredLowLimit(float pinNotRequiredLowLimit) {
        this.pinNotRequiredLowLimit = pinNotRequiredLowLimit;
    }

    public void setPinNotRequiredLimit(float pinNotRequiredLimit) {
        this.pinNotRequiredLimit = pinNotRequiredLimit;
    }
}
