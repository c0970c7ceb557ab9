/*
 * Holds the views of one offer row, found by id once when the holder is created. It loads or
 * clears the offer's picture and logo through the shared ImageLoader.
 */
package com.lantalix.sdk.ui.promo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.R;
import com.lantalix.sdk.images.ImageLoader;
import com.lantalix.sdk.model.Offer;

/**
 * ViewHolder for adapters with {@link com.lantalix.sdk.model.Offer} data.
 */
class PromoViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout layout;
    TextView discount;
    TextView seeDiscountText;
    TextView description;

    private ImageView image;
    private ImageView logo;
    private final ImageLoader imageLoader;

    PromoViewHolder(View itemView, ImageLoader imageLoader) {
        super(itemView);
        this.imageLoader = imageLoader;

        // The inflated layout must provide these ids with matching view types. For example,
        // see_discount_text must be an AppCompatTextView, or the cast throws ClassCastException.
        layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        image = itemView.findViewById(R.id.image);
        logo = itemView.findViewById(R.id.logo);
        discount = (TextView) itemView.findViewById(R.id.discount);
        seeDiscountText = (AppCompatTextView) itemView.findViewById(R.id.see_discount_text);
        description = (TextView) itemView.findViewById(R.id.description);
    }

    /** The offer's picture and logo, when it has them. */
    void bindImages(Offer offer) {
        // Clearing the drawable when a value is null keeps a recycled row from still showing the
        // image or logo of the offer it showed before.
        if (offer.image != null) imageLoader.load(offer.image, image);
        else image.setImageDrawable(null);
        if (offer.logo != null) imageLoader.load(offer.logo, logo);
        else logo.setImageDrawable(null);
    }
}
