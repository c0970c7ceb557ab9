/*
 * Binds each HomeDiscountAndPromo's title and call-to-action text into an item_discount_promo row
 * and forwards taps to the listener by position. Rows are inflated with the context given to the
 * constructor rather than the parent's, so that context's theme styles them.
 */
package com.lantalix.sdk.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.images.ImageLoader;
import com.lantalix.sdk.model.HomeDiscountAndPromo;
import com.lantalix.sdk.ui.common.adapters.RecyclerViewAdapter;

/**
 * The home's discounts and promotions mosaic; a tap reports the entry's position to the
 * {@link OnDiscountAndPromoClickListener}.
 */
class DiscountAndPromoRecyclerViewAdapter extends RecyclerViewAdapter<RecyclerView.ViewHolder, HomeDiscountAndPromo> {
    private final Context context;
    private final ImageLoader imageLoader;
    private final OnDiscountAndPromoClickListener clickListener;

    DiscountAndPromoRecyclerViewAdapter(Context context, ImageLoader imageLoader, OnDiscountAndPromoClickListener clickListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every view type; the anonymous subclass is needed because
        // RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discount_promo, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The views are looked up on each bind, since the holder keeps no references to them.
        TextView title = holder.itemView.findViewById(R.id.discount_promo_title);
        TextView action = holder.itemView.findViewById(R.id.discount_promo_action);
        // The typefaces are set on every bind as well, so a recycled row always carries them.
        title.setTypeface(EURO6000SDK.getMediumTypeface());
        action.setTypeface(EURO6000SDK.getBoldTypeface());
        title.setText(items.get(position).title);
        action.setText(items.get(position).callToActionText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position the row was bound at, not the entry; the listener gets
                // neither the view nor the item.
                clickListener.onDiscountAndPromoClick(position);
            }
        });
    }
}
