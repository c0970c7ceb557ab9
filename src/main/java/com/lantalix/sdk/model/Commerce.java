package com.lantalix.sdk.model;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.google.gson.annotations.SerializedName;

public class Commerce implements RecyclerType {
    @SerializedName("commerce_id")
    public String commerceId;
    @SerializedName("commerce_name")
    public String name;
    @SerializedName("full_address")
    public String address;
    @SerializedName("phone_1")
    public String phone;
    public String website;
    public String slug;
    public String logoUrl;
    /** Where the commerce stands, in degrees, for the map. */
    public String latitude;
    public String longitude;
    /** The offer the commerce is listed with. */
    @SerializedName("offer_id")
    public String offerId;
}
