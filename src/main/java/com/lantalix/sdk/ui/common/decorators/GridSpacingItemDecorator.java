package com.lantalix.sdk.ui.common.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount lines, laid out in the given orientation
 * (RecyclerView.HORIZONTAL: the spans are rows), with the same spacing on the outer edges when
 * includeEdge.
 */
public class GridSpacingItemDecorator extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecorator(int orientation, int spanCount, int spacing, boolean includeEdge) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int span = position % spanCount;
        // Across the spans each cell takes its share of the spacing; along the list, one spacing between cells.
        int spanStart = includeEdge ? spacing - span * spacing / spanCount : span * spacing / spanCount;
        int spanEnd = includeEdge ? (span + 1) * spacing / spanCount : spacing - (span + 1) * spacing / spanCount;
        int lineStart = includeEdge ? (position < spanCount ? spacing : 0) : (position >= spanCount ? spacing : 0);
        int lineEnd = includeEdge ? spacing : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(lineStart, spanStart, lineEnd, spanEnd);
        } else {
            outRect.set(spanStart, lineStart, spanEnd, lineEnd);
        }
    }
}
