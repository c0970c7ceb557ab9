/*
 * Fills ATM list rows from Office items, creates AtmViewHolder rows, and tells the listener which
 * position's map button was tapped.
 */
package com.lantalix.sdk.atm.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.R;
import com.lantalix.sdk.atm.model.Office;
import com.lantalix.sdk.images.ImageLoader;

public class AtmRecyclerViewAdapter extends AtmBaseRecyclerViewAdapter {

    private OnAtmClickListener listener;
    private ImageLoader imageLoader;

    public AtmRecyclerViewAdapter(ImageLoader imageLoader, OnAtmClickListener listener) {
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AtmViewHolder viewHolder = (AtmViewHolder) holder;
        final Office office = (Office) items.get(position);
        final OnAtmClickListener cb = listener;

        viewHolder.nameView.setText(office.name);
        // address and entity must be non-null, because their fields are read directly.
        viewHolder.addressView.setText(office.address.fullAddress);
        viewHolder.commissionView.setText(office.entity.name);
        viewHolder.locationView.setText(office.location);
        viewHolder.timeView.setText(office.workingHours);
        // Under 1 km the distance is shown in metres after rounding: 0.254 rounds to 0.25 and
        // shows "A 250 m", and 0.996 rounds to 1.0 and shows "A 1000 m". Otherwise 3.456 shows "A
        // 3.46 Km".
        if(office.distance < 1) {
            viewHolder.distanceView.setText("A "+ (int) (viewHolder.roundToTwoDecimals(office.distance) * 1000) + " m");
        } else {
            viewHolder.distanceView.setText("A "+viewHolder.roundToTwoDecimals(office.distance) +" Km");
        }

        // Only null hides the hours block; an empty string still shows it.
        if(office.workingHours != null) {
            viewHolder.timeContentList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeContentList.setVisibility(View.GONE);
        }

        viewHolder.showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the position captured when the row was bound, not the Office
                // itself.
                cb.onAtmClick(position);
            }
        });
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_atm_list, parent, false);
        return new AtmViewHolder(itemView, imageLoader);
    }
}
