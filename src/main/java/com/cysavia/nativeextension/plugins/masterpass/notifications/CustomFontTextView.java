/*
 * A TextView whose every constructor replaces its typeface with one loaded from the app's assets
 * under the base name "mpcu_efectivo_font". The one-argument constructor passes null attributes,
 * so it falls back to the normal text style.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cysavia.nativeextension.plugins.masterpass.R;

public class CustomFontTextView extends TextView {
    public CustomFontTextView(final Context context) {
        super(context);
        applyFontAttributes(context, null);
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontAttributes(context, attrs);
    }

    /**
     * Tries the .ttf asset and then the .otf one. If neither loads, null is passed to
     * setTypeface as is.
     */
    private Typeface loadFont(final Context context, final String fontName, final int style) {
        Typeface typeface = null;
        try {
            // The inner catch turns a failed .ttf load into null so that the .otf attempt still
            // runs. The outer catch covers a failure of the .otf load.
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontName + ".ttf");
            } catch (final Exception e) {
                typeface = null;
            }
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontName + ".otf");
            }
        } catch (final Exception e) {
            typeface = null;
        }
        return typeface;
    }

    /**
     * Obtains the CustomFontTextView styleable array from attrs, which is null for the
     * one-argument constructor, and recycles it after the typeface is set. textStyle is read from
     * the android namespace and falls back to Typeface.NORMAL when attrs is null or the attribute
     * is absent.
     */
    private void applyFontAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView);
        final int style = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;
        final Typeface customFont = loadFont(context, "mpcu_efectivo_font" , style);
        setTypeface(customFont);
        attributeArray.recycle();
    }
}
