/*
 * Layout that shows a progress bar next to a message. Both are configured once from XML attributes
 * in the two-argument constructor, and the one-argument constructor inflates nothing. show() and
 * hide() switch the whole layout's visibility.
 */
package es.welnoria.customcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Custom Progress Bar. A layout containing a progress bar and a message. */
public class CecaProgressBar extends LinearLayout {
    private Context context;

    private boolean indeterminate;
    private String text;

    public CecaProgressBar(Context pContext) {
        super(pContext);
        context = pContext;
    }

    public CecaProgressBar(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        context = pContext;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                pAttrs,
                R.styleable.CecaProgressBar,
                0, 0);

        try { // obtain the attributes
            // Defaults to a determinate bar and a null message when the attributes are absent.
            indeterminate = a.getBoolean(R.styleable.CecaProgressBar_indeterminate, false);
            text = a.getString(R.styleable.CecaProgressBar_text);
        } finally { // release TypedArray
            a.recycle();
        }

        // Attaching to this layout places the bar and the message inside it, so they can be found
        // below.
        LayoutInflater.from(context).inflate(R.layout.ceca_progressbar, this, true);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb);
        TextView progressMsg = (TextView) findViewById(R.id.tvMsgProgreso);
        progressBar.setIndeterminate(indeterminate);
        progressMsg.setText(text);
    }

    /** Shows the progress bar. */
    public final void show() {
        // Invalidating and requesting layout make the view redraw and re-measure after the
        // visibility change.
        this.setVisibility(VISIBLE);
        this.invalidate();
        this.requestLayout();
    }

    /** Hides the progress bar. */
    public final void hide() {
        // GONE rather than INVISIBLE, so the hidden bar takes up no space in its parent.
        this.setVisibility(GONE);
        this.invalidate();
        this.requestLayout();
    }
}
