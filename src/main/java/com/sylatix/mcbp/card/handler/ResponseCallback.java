package com.sylatix.mcbp.card.handler;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * Receives the payment data once the cardholder is verified.
 */
public interface ResponseCallback {
    void onPayData(HexBytes payData);
}
