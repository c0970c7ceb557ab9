/*
 * Narrows the generic list adapter to ATM rows: subclasses supply the item holder and its binding,
 * while this class decides which positions get bound and which view types get a holder.
 */
package com.lantalix.sdk.atm.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;
import com.lantalix.sdk.ui.common.adapters.RecyclerViewAdapter;

abstract class AtmBaseRecyclerViewAdapter<H extends RecyclerView.ViewHolder, T> extends RecyclerViewAdapter<H, T> {

    @Override
    public void onBindViewHolder(H holder, int position) {
        final Object item = items.get(position);
        // Items that do not implement RecyclerType are skipped, which leaves their holder showing
        // whatever it was last bound to.
        if (item instanceof RecyclerType) {
            bindItemViewHolder(holder, position);
        }
    }

    protected abstract void bindItemViewHolder(H holder, int position);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 2 gets a holder; any other type yields null
        if (viewType == 2) {
            return createItemViewHolder(parent, viewType);
        }
        return null;
    }

    protected abstract H createItemViewHolder(ViewGroup parent, int viewType);

}
