package com.lantalix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the offer list: its number, the last page's, how many offers match in all and the page's offers.
 */
public class OfferListResponse {
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("last_page")
    public int lastPage;
    public int total;
    public List<Offer> offers;
}
