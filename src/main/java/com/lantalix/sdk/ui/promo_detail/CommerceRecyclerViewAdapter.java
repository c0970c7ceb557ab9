/*
 * Shows each Commerce item as an item_commerce row, with its name in the bold SDK font and its
 * address in the light SDK font. Taps on the row are reported to the listener as the bound
 * position.
 */
package com.lantalix.sdk.ui.promo_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.model.Commerce;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Commerce} and makes a call to the
 * specified {@link OnCommerceClickListener}.
 */
public class CommerceRecyclerViewAdapter extends CommerceBaseRecycleViewAdapter {

    private OnCommerceClickListener commerceClickListener;

    public CommerceRecyclerViewAdapter(OnCommerceClickListener commerceClickListener) {
        this.commerceClickListener = commerceClickListener;
    }

    @Override
    protected final RecyclerView.ViewHolder createCommerceViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, since the RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commerce, parent, false);
        return new CommerceViewHolder(view);
    }

    @Override
    protected final void bindCommerceViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CommerceViewHolder h = (CommerceViewHolder) holder;
        // The base class calls this only for RecyclerType items, and this cast also requires each
        // of them to be a Commerce.
        final Commerce commerce = (Commerce) items.get(position);
        final OnCommerceClickListener clickListener = commerceClickListener;

        h.name.setTypeface(EURO6000SDK.getBoldTypeface());
        h.fullAddress.setTypeface(EURO6000SDK.getLightTypeface());

        h.name.setText(commerce.name);
        h.fullAddress.setText(commerce.address);
        h.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one passed to this bind, captured in the final parameter.
                clickListener.onCommerceClick(position);
            }
        });
    }

}
