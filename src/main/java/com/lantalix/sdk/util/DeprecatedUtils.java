package com.lantalix.sdk.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

/**
 * The platform calls whose older forms are deprecated, in the form every supported version takes.
 */
public final class DeprecatedUtils {
    private DeprecatedUtils() {
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static int getColor(int colorRes, Context context) {
        return ContextCompat.getColor(context, colorRes);
    }
}
