/*
 * A PIN display that shows each new digit as an image for 200 ms and then swaps it for a dot.
 * Entered characters are stored as bytes in a fixed 12-slot buffer. Every addCharacter rebuilds
 * the row of views in mainContainer, and a posted Handler task performs the later swap to a dot.
 * setMaxTextLength must be called first, since maxLength starts at 0.
 */
package es.obvatro.mpa.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylatix.mcbp.sdk.McbpSdk;

import es.obvatro.mpa.R;

public class CodeInputInternalTextView extends LinearLayout {

	private final Context context;
	private final LinearLayout mainContainer;
	private final ImageView[] dotViews;
	private final byte[] enteredBytes;
	private int enteredCount = 0;
	private int maxLength;
	private final float density;
	private final float dotSize;

	public CodeInputInternalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {
			View.inflate(context, R.layout.ceca_hce_code_input_internal_text_view_des, this);
		}
		else {
			View.inflate(context, R.layout.ceca_hce_code_input_internal_text_view, this);
		}
		this.context = context;

		this.mainContainer = (LinearLayout) findViewById(R.id.mainContainer);

		// The 12 slots match the cap enforced by setMaxTextLength, so indexes stay in range.
		dotViews = new ImageView[12];
		enteredBytes = new byte[12];

		density = this.context.getResources().getDisplayMetrics().density;
		// Evaluates to 23: max(0, 7) is 7, 30 minus 7 is 23, and max(23, 14) is 23. Each view is
		// therefore 23 dp wide and 30 dp high.
		dotSize = Math.max(30.0f - Math.max(0, 7), 14.0f);

		enteredCount = 0;
	}


	/**
	 * Any character other than 0–9 gets the dot drawable.
	 */
	private int drawableFor(char c) {
		switch (String.valueOf(c)) {
			case "0":
				return R.drawable.ceca_hce_numpad_0;
			case "1":
				return R.drawable.ceca_hce_numpad_1;
			case "2":
				return R.drawable.ceca_hce_numpad_2;
			case "3":
				return R.drawable.ceca_hce_numpad_3;
			case "4":
				return R.drawable.ceca_hce_numpad_4;
			case "5":
				return R.drawable.ceca_hce_numpad_5;
			case "6":
				return R.drawable.ceca_hce_numpad_6;
			case "7":
				return R.drawable.ceca_hce_numpad_7;
			case "8":
				return R.drawable.ceca_hce_numpad_8;
			case "9":
				return R.drawable.ceca_hce_numpad_9;
			default:
				return R.drawable.ceca_hce_numpad_dot;
		}
	}

	private ImageView createDotView() {
		ImageView dotView = new ImageView(context);
		dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int)(dotSize * this.density), (int)(30.0f * this.density));
		lp.gravity = Gravity.CENTER;
		// The padding is in raw pixels and is not scaled by density.
		dotView.setPadding(5, 5, 5, 5);
		dotView.setLayoutParams(lp);
		return dotView;
	}

	/**
	 * Zeroes every stored byte, so no digits remain in the buffer after a reset.
	 */
	public void clear() {
		for (int i = 0; i < 12; i++) {
			enteredBytes[i] = 0;
			if (dotViews[i] != null) {
				dotViews[i].setImageResource(0);
			}
		}
		enteredCount = 0;
		mainContainer.removeAllViews();
	}

	public void addCharacter(final char c) {
		// Input is ignored while enteredCount has reached maxLength, including when maxLength is
		// still 0.
		if (enteredCount < maxLength) {
			// Rebuilds all earlier positions as dots. This also masks a previous digit whose 200
			// ms swap has not yet run.
			mainContainer.removeAllViews();
			for (int i = 0; i < enteredCount; i++) {
				dotViews[i] = createDotView();
				dotViews[i].setImageResource(R.drawable.ceca_hce_numpad_dot);
				mainContainer.addView(dotViews[i]);
			}
			dotViews[enteredCount] = createDotView();
			dotViews[enteredCount].setImageResource(drawableFor(c));
			mainContainer.addView(dotViews[enteredCount]);

			// Casting the char keeps its low 8 bits, so digits are stored as their ASCII codes 48
			// to 57.
			enteredBytes[enteredCount] = (byte) c;
			enteredCount++;

			// Schedule callback after 200ms to replace the current character by dot
			final int index = enteredCount - 1;
			final ImageView shownView = dotViews[index];
			// new Handler() binds to the calling thread's Looper, so this must be called on the UI
			// thread.
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skips the swap if a later character or a clear changed the count
						// or replaced the view meanwhile.
						if (index == enteredCount - 1 && dotViews[index] == shownView) {
							mainContainer.removeView(dotViews[index]);
							dotViews[index] = createDotView();
							dotViews[index].setImageResource(R.drawable.ceca_hce_numpad_dot);
							mainContainer.addView(dotViews[index]);
						}
					}
				}, DateUtils.SECOND_IN_MILLIS / 5);
		}
	}

	/**
	 * Returns a new array holding only the entered bytes; it is empty when nothing has been
	 * entered.
	 */
	public byte[] getEnteredCharacters() {
		byte[] tempBuffer = new byte[enteredCount];
		System.arraycopy(enteredBytes, 0, tempBuffer, 0, tempBuffer.length);
		return tempBuffer;
	}

	public int getNumberOfCharactersEntered() {
		return enteredCount;
	}

	/**
	 * Clamps to the 12-slot buffer. Example: 16 becomes 12.
	 */
	public void setMaxTextLength(int maxtextlength) {
		if(maxtextlength <= 12) {
			maxLength = maxtextlength;
		} else {
			maxLength = 12;
		}
	}
}
