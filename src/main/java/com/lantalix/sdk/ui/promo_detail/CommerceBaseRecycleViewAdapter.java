/*
 * Generic adapter base that creates holders through createCommerceViewHolder for view type 2. It
 * binds through bindCommerceViewHolder only for items that implement RecyclerType.
 */
package com.lantalix.sdk.ui.promo_detail;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.lantalix.sdk.ui.common.adapters.RecyclerViewAdapter;

/**
 * Base adapter for commerce lists; only view type 2 gets a view holder.
 */
abstract class CommerceBaseRecycleViewAdapter<H extends RecyclerView.ViewHolder, T> extends RecyclerViewAdapter<H, T> {
    protected abstract H createCommerceViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindCommerceViewHolder(H holder, int position);

    @Override
    public void onBindViewHolder(H holder, int position) {
        T object = items.get(position);
        // Items that are not RecyclerType are skipped, so their holder keeps whatever it showed
        // before and the subclass is never asked to bind them.
        if (object instanceof RecyclerType) {
            RecyclerType type = (RecyclerType) items.get(position);
            bindCommerceViewHolder(holder, position);
        }
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return createCommerceViewHolder(parent, viewType);
            default:
                break;
        }

        return null;
    }
}
