/*
 * One home mosaic tile: Gson reads its title and its call to action's text, URL and category slug
 * from snake_case keys.
 */
package com.lantalix.sdk.model;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.google.gson.annotations.SerializedName;

public class HomeDiscountAndPromo implements RecyclerType {

    public String title;
    @SerializedName("call_to_action_text")
    public String callToActionText;
    @SerializedName("call_to_action_url")
    public String callToActionUrl;
    @SerializedName("call_to_action_category_slug")
    public String callToActionCategorySlug;
}
