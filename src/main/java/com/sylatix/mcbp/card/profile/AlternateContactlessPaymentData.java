/*
 * Holds the three hex answers used under the card's alternate identifier, each read and written by
 * flexjson under the key named on its field. ContactlessPaymentData carries one instance. The
 * accessors pass references through with no checks, so a key missing from the JSON leaves its
 * field null.
 */
package com.sylatix.mcbp.card.profile;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;

/**
 * The card's answers under its alternate application identifier.
 */
public class AlternateContactlessPaymentData {
    @JSON(name = "aid")
    private HexBytes aid;

    @JSON(name = "paymentFci")
    private HexBytes paymentFci;

    @JSON(name = "gpoResponse")
    private HexBytes gpoResponse;

    public HexBytes getAid() {
        return aid;
    }

    public HexBytes getPaymentFci() {
        return paymentFci;
    }

    public HexBytes getGpoResponse() {
        return gpoResponse;
    }

    public void setAid(HexBytes aid) {
        this.aid = aid;
    }

    public void setPaymentFci(HexBytes paymentFci) {
        this.paymentFci = paymentFci;
    }

    public void setGpoResponse(HexBytes gpoResponse) {
        this.gpoResponse = gpoResponse;
    }
}
