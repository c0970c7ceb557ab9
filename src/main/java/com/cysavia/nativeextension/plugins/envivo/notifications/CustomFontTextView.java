/*
 * A TextView that replaces its typeface with a font bundled in the app's assets. Each constructor
 * calls initFont. initFont reads android:textStyle from the layout attributes, or uses NORMAL when
 * no attributes are given, and applies the loaded font with that style. loadFont tries
 * "envivo_font.ttf" and then "envivo_font.otf", and returns null if neither loads.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cysavia.nativeextension.plugins.envivo.R;

public class CustomFontTextView extends TextView {
    public CustomFontTextView(Context context) {
        super(context);
        initFont(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    private void initFont(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);

        String fontString = "envivo_font";

        //get the specific attribute defined by theXML
        int style = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android","textStyle",Typeface.NORMAL)
                : Typeface.NORMAL;
        // Every instance gets the same asset font. Only the style varies, for example
        // textStyle="italic" gives Typeface.ITALIC.
        Typeface customFont = loadFont(context, fontString, style);
        // A null typeface makes TextView use the default family in the requested style.
        setTypeface(customFont, style);
        a.recycle();
    }


    private Typeface loadFont(Context context, String font, int style) {
        Typeface tf = null;

        try {
            // A missing .ttf asset throws here. The exception is swallowed, and tf stays null for
            // the next step.
            tf = Typeface.createFromAsset(getContext().getAssets(), font + ".ttf");
        } catch (Exception e) {
            tf = null;
        }
        // This second try is independent of the first, so a failure loading the .otf also ends
        // with null rather than an exception.
        try {
            if (tf == null) {
                tf = Typeface.createFromAsset(getContext().getAssets(), font + ".otf");
            }
        } catch (Exception e) {
            tf = null;
        }

        return tf;
    }
}
