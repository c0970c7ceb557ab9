package com.lantalix.sdk.ui.common.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's adapter over its items; each {@link RecyclerType} item is a row of view type 2, the only
 * type the SDK's adapters make holders for.
 */
public abstract class RecyclerViewAdapter<H extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<H> {
    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    public void addAll(List<? extends T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof RecyclerType ? 2 : 0;
    }
}
