/*
 * Holds the views of one ATM list row and gives each text its Ubuntu weight when the row is built.
 * The adapter reads the package-visible text views directly, and roundToTwoDecimals shapes the
 * distance it shows.
 */
package com.lantalix.sdk.atm.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.images.ImageLoader;

import java.math.BigDecimal;

class AtmViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    TextView distanceView;
    TextView addressView;
    TextView showMapButton;
    TextView timeView;
    TextView locationView;
    TextView commissionView;
    LinearLayout timeContentList;
    private TextView timeTitleView;
    private TextView locationTitleView;
    private TextView commissionTitleView;
    private ImageView poiIcon;
    private ImageLoader imageLoader;

    /**
     * Every id looked up here must exist in the inflated row layout, because each view is used
     * right away for setTypeface.
     */
    AtmViewHolder(View view, ImageLoader imageLoader) {
        super(view);
        this.imageLoader = imageLoader;
        this.nameView = view.findViewById(R.id.item_atm_name);
        this.distanceView = view.findViewById(R.id.item_atm_distance);
        this.addressView = view.findViewById(R.id.item_atm_address);
        this.showMapButton = view.findViewById(R.id.item_atm_show_map);
        this.locationView = view.findViewById(R.id.item_atm_location);
        this.commissionView = view.findViewById(R.id.item_atm_commission);
        this.poiIcon = view.findViewById(R.id.item_atm_poi);
        this.timeView = view.findViewById(R.id.item_atm_time);
        this.timeContentList = view.findViewById(R.id.item_atm_time_content_list);
        this.timeTitleView = view.findViewById(R.id.item_atm_time_title);
        this.locationTitleView = view.findViewById(R.id.item_atm_location_title);
        this.commissionTitleView = view.findViewById(R.id.item_atm_commission_title);

        // Names, titles and the map button get the medium weight, and the content texts get the
        // light weight. The getters cache each font after its first load, so building many rows
        // reads each font file once, provided EURO6000SDK.init has run.
        nameView.setTypeface(EURO6000SDK.getMediumTypeface());
        distanceView.setTypeface(EURO6000SDK.getLightTypeface());
        addressView.setTypeface(EURO6000SDK.getLightTypeface());
        showMapButton.setTypeface(EURO6000SDK.getMediumTypeface());
        locationView.setTypeface(EURO6000SDK.getLightTypeface());
        commissionView.setTypeface(EURO6000SDK.getLightTypeface());
        timeView.setTypeface(EURO6000SDK.getLightTypeface());
        timeTitleView.setTypeface(EURO6000SDK.getMediumTypeface());
        locationTitleView.setTypeface(EURO6000SDK.getMediumTypeface());
        commissionTitleView.setTypeface(EURO6000SDK.getMediumTypeface());

    }

    /**
     * The float is widened to double, its shortest decimal form is rounded half up at two places,
     * and the result is narrowed back to float: 3.456 becomes 3.46 and 0.125 becomes 0.13.
     */
    static float roundToTwoDecimals(float value) {
        return  BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
