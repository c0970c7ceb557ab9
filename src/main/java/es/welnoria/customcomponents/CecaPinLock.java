/*
 * Numeric PIN keypad whose layout is inflated and wired only by the attribute constructor. The
 * view itself is the click listener for all twelve keys. onClick updates the pin string, which is
 * the only PIN state here and is shared with clearPin, then writes it into the input field. The OK
 * key notifies the listener without passing the PIN or changing it.
 */
package es.welnoria.customcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

/**
 * Numeric keypad for entering a PIN. The entered digits are shown in the input field and a
 * {@link CecaPinLockListener} is notified when OK is pressed. A convenience method for deleting
 * entered digits is {@link #clearPin()}.
 */
public class CecaPinLock extends GridLayout implements View.OnClickListener {
    private Context context;

    private int textColor;
    private int textSize;
    private int background;

    private GridLayout buttonGrid;
    private EditText input;

    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnX;
    private Button btnOK;

    /**
     * Starts empty and grows by one digit per press. This class sets no length limit.
     */
    private String pin = "";

    private CecaPinLockListener listener;

    /**
     * Inflates nothing, so input stays null and clearPin needs the attribute constructor instead.
     */
    public CecaPinLock(Context context) {
        super(context);

        this.context = context;
    }

    public CecaPinLock(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CecaPinLock,
                0, 0);

        try { // obtain the attributes
            textColor = a.getInt(R.styleable.CecaPinLock_textColorResource, R.color.primary);
            textSize = a.getInt(R.styleable.CecaPinLock_textSizeResource, R.dimen.pinLockTextSize);
            background = a.getInt(R.styleable.CecaPinLock_backgroundDrawable, R.drawable.button_circle);
        } finally { // release TypedArray
            a.recycle();
        }

        // Attaching to this view lets findViewById below find the keypad buttons inside it.
        LayoutInflater.from(this.context).inflate(R.layout.ceca_pin_lock, this, true);

        // Pin
        buttonGrid = (GridLayout) findViewById(R.id.glMain);
        input = (EditText) findViewById(R.id.etInput);
        btn0 = (Button) findViewById(R.id.btn0);
        // Every key is routed to this class's onClick, which tells the keys apart by view id.
        btn0.setOnClickListener(this);
        btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = (Button) findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3 = (Button) findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btn4 = (Button) findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
        btn5 = (Button) findViewById(R.id.btn5);
        btn5.setOnClickListener(this);
        btn6 = (Button) findViewById(R.id.btn6);
        btn6.setOnClickListener(this);
        btn7 = (Button) findViewById(R.id.btn7);
        btn7.setOnClickListener(this);
        btn8 = (Button) findViewById(R.id.btn8);
        btn8.setOnClickListener(this);
        btn9 = (Button) findViewById(R.id.btn9);
        btn9.setOnClickListener(this);
        btnX = (Button) findViewById(R.id.btnX);
        btnX.setOnClickListener(this);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }

    /**
     * Deletes the entered PIN.
     */
    public final void clearPin() {
        // Resets the stored PIN and the shown text together, so the two stay in step.
        pin = "";
        input.setText(pin);
    }

    /**
     * Handles the keypad presses: appends digits, deletes the last digit or confirms the PIN.
     */
    @Override
    public void onClick(View v) {
        // Each digit key appends its digit, so pressing 1, 2 and 3 gives "123".
        if (v.getId() == R.id.btn0) {
            pin = pin + "0";
        } else if (v.getId() == R.id.btn1) {
            pin = pin + "1";
        } else if (v.getId() == R.id.btn2) {
            pin = pin + "2";
        } else if (v.getId() == R.id.btn3) {
            pin = pin + "3";
        } else if (v.getId() == R.id.btn4) {
            pin = pin + "4";
        } else if (v.getId() == R.id.btn5) {
            pin = pin + "5";
        } else if (v.getId() == R.id.btn6) {
            pin = pin + "6";
        } else if (v.getId() == R.id.btn7) {
            pin = pin + "7";
        } else if (v.getId() == R.id.btn8) {
            pin = pin + "8";
        } else if (v.getId() == R.id.btn9) {
            pin = pin + "9";
        } else if (v.getId() == R.id.btnX) {
            // The delete key removes only the last digit, so "123" becomes "12". On an empty PIN
            // it leaves "".
            if (!TextUtils.isEmpty(pin) && pin.length() > 0) {
                pin = pin.substring(0, pin.length() - 1);
            } else {
                pin = "";
            }
        } else if (v.getId() == R.id.btnOK) {
            if (null != listener) {
                listener.onPinConfirmed();
            }
        }

        // The field is rewritten after every press, including OK and delete, so it always shows
        // the current PIN.
        if(!TextUtils.isEmpty(pin)) {
            input.setText(pin);
        } else {
            input.setText("");
        }
    }

    /**
     * Sets a listener {@link CecaPinLockListener} to get the callback methods.
     *
     * @param newListener New Listener to set.
     */
    public void setListener(CecaPinLockListener newListener) {
        // Replaces any previous listener. Passing null stops OK from notifying anyone.
        listener = newListener;
    }
}
