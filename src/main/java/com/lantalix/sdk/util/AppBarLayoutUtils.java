/*
 * Static helpers over an AppBarLayout. Scrolling is switched on or off by rewriting the scroll
 * flags of every direct child, and expanding or collapsing the bar is animated.
 */
package com.lantalix.sdk.util;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A screen's app bar: whether it scrolls away with the list, and opening or closing it.
 */
public final class AppBarLayoutUtils {
    private AppBarLayoutUtils() {
    }

    public static void enableScroll(AppBarLayout appBar) {
        // SCROLL lets the bar leave with the content; ENTER_ALWAYS brings it back as soon as the
        // content scrolls the other way.
        setScrollFlags(appBar, AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    public static void disableScroll(AppBarLayout appBar) {
        setScrollFlags(appBar, 0);
    }

    public static void expand(AppBarLayout appBar) {
        appBar.setExpanded(true, true);
    }

    public static void collapse(AppBarLayout appBar) {
        appBar.setExpanded(false, true);
    }

    private static void setScrollFlags(AppBarLayout appBar, int flags) {
        for (int i = 0; i < appBar.getChildCount(); i++) {
            View child = appBar.getChildAt(i);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            // Setting the params back on the child is what makes the layout apply the new flags.
            params.setScrollFlags(flags);
            child.setLayoutParams(params);
        }
    }
}
