/*
 * Static lookups of screen sizes in pixels from a context's resources, with no state of their own.
 */
package com.lantalix.sdk.util;

import android.content.Context;

/**
 * The screen's measures, in pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height is then 0 instead of
        // a lookup failure.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
