/*
 * Binds each Brand's name into an inflated item_brand row and forwards taps to the listener by
 * position. The holder keeps no references to its views, so each bind looks them up again.
 */
package com.lantalix.sdk.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.images.ImageLoader;
import com.lantalix.sdk.model.Brand;
import com.lantalix.sdk.ui.common.adapters.RecyclerViewAdapter;

/**
 * The home's popular brands; a tap reports the brand's position to the {@link OnBrandClickListener}.
 */
class BrandRecyclerViewAdapter extends RecyclerViewAdapter<RecyclerView.ViewHolder, Brand> {
    private final ImageLoader imageLoader;
    private final OnBrandClickListener brandClickListener;

    BrandRecyclerViewAdapter(ImageLoader imageLoader, OnBrandClickListener brandClickListener) {
        this.imageLoader = imageLoader;
        this.brandClickListener = brandClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
        // every view type gets this same layout.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView name = holder.itemView.findViewById(R.id.brand_name);
        name.setTypeface(EURO6000SDK.getMediumTypeface());
        // items is filled through RecyclerViewAdapter.addAll, and getItemCount is its size, so
        // position is always a valid index here.
        name.setText(items.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound, not the Brand itself.
                brandClickListener.onBrandClick(position);
            }
        });
    }
}
