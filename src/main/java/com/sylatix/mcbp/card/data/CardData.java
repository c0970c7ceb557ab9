package com.sylatix.mcbp.card.data;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * The mobile PIN's request to the user interface: the screen hands the PIN typed back to it.
 */
public interface CardData {
    void onPinEntered(HexBytes pin);
}
