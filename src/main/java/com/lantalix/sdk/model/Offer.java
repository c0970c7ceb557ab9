package com.lantalix.sdk.model;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Offer implements RecyclerType {

    /** The offer's key in the API's offers/{permalink} paths. */
    public String permalink;
    public String title;
    /** URLs of the offer's picture and of its brand's logo. */
    public String image;
    public String logo;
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
