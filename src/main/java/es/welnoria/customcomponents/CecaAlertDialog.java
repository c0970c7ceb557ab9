/*
 * Shows a centred dialog with a title, one or two body texts and up to three bottom buttons. The
 * constructor only stores its arguments in fields, and onCreate, which runs when the dialog is
 * first shown, copies them onto the inflated layout. The nested Builder collects the same values
 * and build() passes them to the constructor. An empty text hides its view or button, and a button
 * gets a click listener only when one was supplied. If context is null or title or text1 is empty,
 * the layout is inflated but nothing is filled, hidden or made non-cancelable.
 */
package es.welnoria.customcomponents;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** Custom Alert Dialog. Create a custom dialog with up to three buttons. */
public class CecaAlertDialog extends AlertDialog {
    private TextView titleView;
    private TextView bodyText1View;
    private TextView bodyText2View;

    private Context context;
    private String title;
    private String text1;
    private String text2;
    private boolean cancelable;

    private String leftText;
    private View.OnClickListener leftListener;
    private Button leftButton;

    private String centerText;
    private View.OnClickListener centerListener;
    private Button centerButton;

    private String rightText;
    private View.OnClickListener rightListener;
    private Button rightButton;

    public CecaAlertDialog(Context context, String title, String text1, String text2,
                              String leftText, View.OnClickListener leftListener,
                              String centerText, View.OnClickListener centerListener,
                              String rightText, View.OnClickListener rightListener,
                              boolean cancelable) {
        super(context);

        this.context = context;
        this.title = title;
        this.text1 = text1;
        this.text2 = text2;

        this.leftText = leftText;
        this.leftListener = leftListener;

        this.centerText = centerText;
        this.centerListener = centerListener;

        this.rightText = rightText;
        this.rightListener = rightListener;

        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.ceca_alertdialog);

        // Every view lookup and setting below depends on this guard. With an empty title, for
        // example, the layout stays as inflated and setCancelable is never called.
        if (null != context && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text1)) {
            titleView = (TextView) findViewById(R.id.tvCecaADTitle);
            bodyText1View = (TextView) findViewById(R.id.tvCecaADBodyText1);
            bodyText2View = (TextView) findViewById(R.id.tvCecaADBodyText2);
            leftButton = (Button) findViewById(R.id.btnLeftCecaADBottom);
            centerButton = (Button) findViewById(R.id.btnCenterCecaADBottom);
            rightButton = (Button) findViewById(R.id.btnRightCecaADBottom);

            titleView.setText(title);
            bodyText1View.setText(text1);

            // The second body text is optional: GONE removes it from the layout so no blank gap
            // remains, and a non-empty value makes it VISIBLE explicitly.
            if (TextUtils.isEmpty(text2)) {
                bodyText2View.setVisibility(View.GONE);
            } else {
                bodyText2View.setVisibility(View.VISIBLE);
                bodyText2View.setText(text2);
            }

            // Each button uses the same rule: empty text removes it, and non-empty text shows it.
            // A listener is attached only when one is non-null, so a visible button with no
            // listener gets no click handling from this class.
            if (TextUtils.isEmpty(leftText)) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftText);
                if (null != leftListener) {
                    leftButton.setOnClickListener(leftListener);
                }
            }

            if (TextUtils.isEmpty(centerText)) {
                centerButton.setVisibility(View.GONE);
            } else {
                centerButton.setVisibility(View.VISIBLE);
                centerButton.setText(centerText);
                if (null != centerListener) {
                    centerButton.setOnClickListener(centerListener);
                }
            }

            if (TextUtils.isEmpty(rightText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightText);
                if (null != rightListener) {
                    rightButton.setOnClickListener(rightListener);
                }
            }

            // Applied only when the guard above passed.
            setCancelable(cancelable);
        }
    }

    @Override
    public String toString() {
        // Includes only the context, title and first body text, not the second text or the
        // buttons.
        return "{Context=" + context.toString() + " ; Title=" + title + " ; Text1=" + text1 + "}";
    }

    /** Builder to construct the custom alert dialog. */
    public static class Builder {
        private Context context;
        /**
         * These four fields have package visibility and no setters, so code in this package such
         * as CecaAlertDialogWrapper assigns them directly before calling build().
         */
        String title;
        String text1;
        String text2;
        boolean cancelable;

        private String leftText;
        private View.OnClickListener leftListener;

        private String centerText;
        private View.OnClickListener centerListener;

        private String rightText;
        private View.OnClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The text is always replaced, but a null listener keeps any earlier one. Calling
         * setLeftButton("OK", l) and then setLeftButton("Exit", null) gives a button reading
         * "Exit" that still calls l.
         */
        public final CecaAlertDialog.Builder setLeftButton(String text, View.OnClickListener listener) {
            leftText = text;
            if (null != listener) {
                leftListener = listener;
            }
            return this;
        }

        /**
         * Each call creates a new dialog from the current builder values. The caller still has to
         * show it.
         */
        public final CecaAlertDialog build() {
            return new CecaAlertDialog(context, title, text1, text2, leftText, leftListener,
                    centerText, centerListener, rightText, rightListener, cancelable);
        }
    }
}
