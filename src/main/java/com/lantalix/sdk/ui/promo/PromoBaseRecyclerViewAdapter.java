/*
 * Base adapter that passes holder creation and binding to two abstract hooks that subclasses
 * implement.
 */
package com.lantalix.sdk.ui.promo;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.lantalix.sdk.ui.common.adapters.RecyclerViewAdapter;

abstract class PromoBaseRecyclerViewAdapter<H extends RecyclerView.ViewHolder, T> extends RecyclerViewAdapter<H, T> {

    protected abstract H createItemViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindItemViewHolder(H holder, int position);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 2 gets a holder; any other type yields none.
        return viewType != 2 ? null : createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // Items that are not RecyclerType instances skip bindItemViewHolder, so their holder keeps
        // whatever content it already had.
        if (items.get(position) instanceof RecyclerType) {
            items.get(position);
            bindItemViewHolder(holder, position);
        }
    }
}
