/*
 * Receives a payment's amount, currency, token id and a flag named noPinCounter.
 */
package com.sylatix.mcbp.callbacks;

public interface PaymentResultListener {
    void onPaymentResult(String amount, String currency, String tokenId, boolean noPinCounter);
}
