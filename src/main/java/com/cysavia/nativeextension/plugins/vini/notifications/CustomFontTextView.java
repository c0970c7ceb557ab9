/*
 * A TextView that swaps its typeface for a font asset named vini_font, whichever constructor
 * creates it. It tries a .ttf file first and a .otf file second. The style is read from the
 * android:textStyle attribute of the layout XML when attributes are given, and is normal
 * otherwise.
 */
package com.cysavia.nativeextension.plugins.vini.notifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cysavia.nativeextension.plugins.vini.R;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        applyFont(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context, attrs);
    }

    private Typeface loadFont(final Context context, final String font,  final int style){
        Typeface t = null;
        try {
            try {
                // The asset is loaded through getContext() rather than the context parameter. A
                // missing .ttf asset makes createFromAsset throw, which leaves t null and leads to
                // the .otf attempt.
                t = Typeface.createFromAsset(getContext().getAssets(), font + ".ttf");
            }
            catch(Exception ignored) {
                // no ttf asset: try the otf asset below
            }
            if(t == null) {
                t = Typeface.createFromAsset(getContext().getAssets(), font + ".otf");
            }
        }
        catch(Exception e) {
            // missing font asset: fall back to the default typeface
        }
        // This is null when neither asset loads, and setTypeface then falls back to a default face
        // for the requested style.
        return t;
    }

    private void applyFont(final Context context, final AttributeSet attrs) {
        final TypedArray styles  = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);

        int style = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;
        setTypeface(loadFont(context, "vini_font", style), style);
        styles.recycle();
    }
}
