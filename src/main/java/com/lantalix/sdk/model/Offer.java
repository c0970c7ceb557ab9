package com.lantalix.sdk.model;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Offer implements RecyclerType {

    public String title;
    public String description;
    @SerializedName(value = "description_short")
    public String descriptionShort;
    public String discount;
    @SerializedName("legal_info")
    public String legalInfo;
    /**
     * Stays null when the key is absent, so check for null before iterating.
     */
    public List<Commerce> commerces;

}
