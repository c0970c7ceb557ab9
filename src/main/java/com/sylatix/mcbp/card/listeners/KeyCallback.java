package com.sylatix.mcbp.card.listeners;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * Receives the key that a verification unlocked.
 */
public interface KeyCallback {
    void onKeyReceived(HexBytes key);
}
