/*
 * Mutable holder for a card's pan, expiry, cardholder name and token strings, with plain getters
 * and setters.
 */
package com.sylatix.mcbp.result;

public class PaymentData {
    private String pan;
    private String expiry;
    private String cardholderName;
    private String token;

    /**
     * Leaves all four fields null, so hasToken returns false until setToken is called.
     */
    public PaymentData() {
    }

    public PaymentData(String pan, String expiry, String cardholderName, String token) {
        this.pan = pan;
        this.expiry = expiry;
        this.cardholderName = cardholderName;
        this.token = token;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * False for both null and "". For example, a token of "x" gives true and "" gives false.
     */
    public boolean hasToken() {
        return token != null && !token.isEmpty();
    }
}
