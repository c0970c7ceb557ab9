/*
 * Turns a payment result into display strings for a payment screen. With a confirmation, every
 * field is copied or formatted from it. Without one, only the amount is filled, from wallet extras
 * during a contactless flow, and everything else stays null.
 */
package es.obvatro.mpa.models;

import android.os.Bundle;

import es.obvatro.mpa.WalletState;

import java.io.Serializable;

public class UIPayment implements Serializable {
    private String activity;
    private String amount;
    private String authorizationNumber;
    private String concept;
    private String dateTime;
    private String merchant;
    private String rejectionCause;
    private String rejectionCode;

    public UIPayment(PaymentConfirmation paymentConfirmation) {
        if (paymentConfirmation != null) {
            this.activity = paymentConfirmation.getActivity();
            this.merchant = paymentConfirmation.getMerchant();
            // The amount is first formatted to two decimals with a comma, and the library helper
            // then combines it with the currency code.
            this.amount = com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount()), paymentConfirmation.getCurrencyCode());
            this.dateTime = paymentConfirmation.getDateTimeStr();
            this.authorizationNumber = paymentConfirmation.getAuthorizationNumber();
            this.rejectionCause = paymentConfirmation.getRejectionCause();
            // A missing rejection code deserializes as 0, so this field shows "0" rather than
            // null.
            this.rejectionCode = String.valueOf(paymentConfirmation.getRejectionCode());
            this.concept = paymentConfirmation.getConcept();
            return;
        }
        Bundle extras = WalletState.INSTANCE.getExtras();
        // Both keys must exist and hold non-null strings; otherwise, or outside the contactless
        // flow, amount stays null.
        if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS && extras != null && extras.containsKey("amount") && extras.containsKey("currency")) {
            String amountValue = extras.getString("amount", null);
            String currency = extras.getString("currency", null);
            if (amountValue != null && currency != null) {
                // Every '.' in the combined text becomes ',', so "12.50" turns into "12,50".
                this.amount = com.sylatix.mcbp.events.CardActions.combineHexValues(amountValue, currency).replace(".", ",");
            }
        }
    }

    public String getActivity() {
        return this.activity;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getAuthorizationNumber() {
        return this.authorizationNumber;
    }

    public String getConcept() {
        return this.concept;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getMerchant() {
        return this.merchant;
    }

    public String getRejectionCause() {
        return this.rejectionCause;
    }

    public String getRejectionCode() {
        return this.rejectionCode;
    }
}
