package com.sylatix.mcbp.events;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * The mobile PIN the user typed for the next payment; the payment clears it.
 */
public final class MobilePinEvents {
    private static HexBytes deviceMobilePin;

    public static HexBytes getDeviceMobilePin() {
        return deviceMobilePin;
    }

    public static void setDeviceMobilePin(HexBytes pin) {
        deviceMobilePin = pin;
    }
}
