package com.lantalix.sdk.ui.common.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end, once the page asked before has come in.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /** Rows left below the last visible one when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 4;

    private final GridLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousItemCount = 0;
    private boolean loading = true;

    protected EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        // A cleared list (a new search) starts again at the first page.
        if (itemCount < previousItemCount) {
            currentPage = 1;
            previousItemCount = itemCount;
            loading = itemCount == 0;
        }
        if (loading && itemCount > previousItemCount) {
            loading = false;
            previousItemCount = itemCount;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= itemCount) {
            int lastPage = currentPage;
            currentPage++;
            loading = true;
            onLoadMore(currentPage, lastPage, view);
        }
    }

    /** The page to load now, and the one loaded before it. */
    public abstract void onLoadMore(int currentPage, int lastPage, RecyclerView view);
}
