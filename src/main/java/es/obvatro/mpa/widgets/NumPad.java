/*
 * A ten-digit keypad with delete and OK buttons that forwards taps to a single NumPadListener.
 * Digit taps vibrate and pass the button's label at once. Delete is forwarded at once, while OK
 * vibrates and calls the listener after 100 ms. setOkButtonEnabled also blanks the OK label when
 * the button is disabled.
 */
package es.obvatro.mpa.widgets;

import android.content.Context;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sylatix.mcbp.sdk.McbpSdk;

import es.obvatro.mpa.R;

public class NumPad extends LinearLayout {

	private NumPadListener listener = null;
	private Button okButton;
	private String okButtonText;

	public NumPad(Context context) {
		this(context, null);
	}

	public NumPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The click listener fields are initialized before this body runs, so they are non-null
		// when setupButtons attaches them.
		setupButtons(context);
	}

	/**
	 * Both layouts must contain key_0 to key_9, key_del and ok, or setting their listeners throws
	 * NullPointerException.
	 */
	private void setupButtons(Context context) {
		if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {
			View.inflate(context, R.layout.ceca_hce_numpad_layout_des, this);
		}
		else {
			View.inflate(context, R.layout.ceca_hce_numpad_layout, this);
		}

		ImageButton btnDel = (ImageButton) this.findViewById(R.id.key_del);
		okButton = (Button) this.findViewById(R.id.ok);
		Button[] btnDigits = new Button[10];
		btnDigits[0] = (Button) this.findViewById(R.id.key_0);
		btnDigits[1] = (Button) this.findViewById(R.id.key_1);
		btnDigits[2] = (Button) this.findViewById(R.id.key_2);
		btnDigits[3] = (Button) this.findViewById(R.id.key_3);
		btnDigits[4] = (Button) this.findViewById(R.id.key_4);
		btnDigits[5] = (Button) this.findViewById(R.id.key_5);
		btnDigits[6] = (Button) this.findViewById(R.id.key_6);
		btnDigits[7] = (Button) this.findViewById(R.id.key_7);
		btnDigits[8] = (Button) this.findViewById(R.id.key_8);
		btnDigits[9] = (Button) this.findViewById(R.id.key_9);
		for (int i = 0; i < btnDigits.length; i++) {
			btnDigits[i].setOnClickListener(digitClickListener);
		}
		okButton.setOnClickListener(okClickListener);
		btnDel.setOnClickListener(deleteClickListener);
	}

	private final OnClickListener digitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// vibrate the device
			Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrating for 50 ms needs the VIBRATE permission.
			vibrator.vibrate(50);

			// get the touched button and call the numpad onDigit method
			String digit = ((Button) v).getText().toString();
			if (listener != null) {
				listener.onDigit(digit);
			}

		}
	};

	private final OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// call the numpad onDelete method
			if (listener != null) {
				listener.onDelete();
			}

		}
	};

	private final OnClickListener okClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// post a delayed call to the onOk method
			postDelayed(new Runnable() {

				@Override
				public void run() {

					// vibrate the device
					Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(50);

					// call the numpad listener
					if (listener != null) {
						listener.onOk();
					}

				}
			}, DateUtils.SECOND_IN_MILLIS / 10);

		}
	};

	public void setNumPadListener(NumPadListener listener) {
		this.listener = listener;
	}

	/**
	 * A disabled OK shows an empty label. Text set with setOkButtonText appears only on the next
	 * enable.
	 */
	public void setOkButtonEnabled(boolean enabled) {
		if (okButton != null) {
			okButton.setEnabled(enabled);
			if (enabled)
			{
				okButton.setText(okButtonText);
			}
			else
			{
				okButton.setText("");
			}
		}
	}

	public void setOkButtonText(String text) {
		this.okButtonText = text;
	}

	public interface NumPadListener {
		public void onDelete();
		public void onDigit(String digit);
		public void onOk();
	}

}
