/*
 * A TextView that loads its font from the app's assets, using a typeface name read from its styled
 * attributes. Each constructor runs the superclass setup and then applyAttributes. That method
 * reads the font name and the standard android textStyle attribute, loads the font file, and
 * passes both the font and the style to setTypeface.
 */
package es.obvatro.mpa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import es.obvatro.mpa.R;

public class CustomFontTextView extends TextView {

    private static final Logger2 logger;

    static {
        logger = LoggerFactory2.getInstance().createLogger((Object) null);
    }

    public CustomFontTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyAttributes(context, attributeSet);
    }

    public CustomFontTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        applyAttributes(context, attributeSet);
    }

    /**
     * Tries the name with ".ttf" first. A RuntimeException on that attempt is logged and the
     * ".otf" file is tried next. A failure on the second attempt is logged too, and null is
     * returned. The asset manager comes from the view's own context.
     */
    private Typeface loadTypeface(Context context, String typefaceName, int style) {
        Typeface tf = null;

        try {
            try {
                tf = Typeface.createFromAsset(this.getContext().getAssets(), typefaceName + ".ttf");
            } catch (RuntimeException e) {
                logger.info2("sT: " + e.getMessage());
            }
            if (tf == null) {
                tf = Typeface.createFromAsset(this.getContext().getAssets(), typefaceName + ".otf");
            }

        } catch (Exception e) {
            logger.info2("sT: " + e.getMessage());
        }
        return tf;
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomFontTextView);

        // Only an inflated view has an attribute set. The one-argument constructor passes null, so
        // it always gets NORMAL.
        int textStyle = attributeSet != null
                ? attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;
        Typeface typeface = loadTypeface(context, typedArray.getString(R.styleable.CustomFontTextView_typeface), textStyle);
        // If both loads failed, the typeface is null and TextView picks a default face for
        // textStyle.
        this.setTypeface(typeface, textStyle);

        // The TypedArray is recycled only after every value has been read from it.
        typedArray.recycle();
    }
}
