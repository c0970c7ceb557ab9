/*
 * A four-slot PIN display in which each slot is a TextView that turns visible and shows "*" for
 * each entered digit. The real characters are kept as bytes in a matching 4-byte buffer.
 */
package es.obvatro.mpa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.obvatro.mpa.R;

public class CodeInputInternalTextViewDesign extends LinearLayout {

	private final TextView[] digitViews;
	private final byte[] enteredBytes;
	private int enteredCount = 0;
	private int maxLength;

	public CodeInputInternalTextViewDesign(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.ceca_hce_code_input_internal_text_view_des, this);

		// The four slots come from the layout ids, so the capacity is fixed at 4.
		digitViews = new TextView[4];
		digitViews[0] = (TextView) findViewById(R.id.ceca_hce_pinpad_input_1);
		digitViews[1] = (TextView) findViewById(R.id.ceca_hce_pinpad_input_2);
		digitViews[2] = (TextView) findViewById(R.id.ceca_hce_pinpad_input_3);
		digitViews[3] = (TextView) findViewById(R.id.ceca_hce_pinpad_input_4);

		enteredBytes = new byte[4];

		enteredCount = 0;
	}

	public void clear() {
		for (int i = 0; i < 4; i++) {
			enteredBytes[i] = 0;
			// INVISIBLE keeps each slot's space in the layout, so the row does not shift.
			digitViews[i].setVisibility(INVISIBLE);
		}
		enteredCount = 0;
	}

	public void addCharacter(final char c) {
		// maxLength is 0 until setMaxTextLength runs, and its clamp to 4 keeps the index within
		// both arrays.
		if(enteredCount < maxLength)
		{
			digitViews[enteredCount].setVisibility(VISIBLE);
			digitViews[enteredCount].setText("*");

			enteredBytes[enteredCount] = (byte)c;
			enteredCount++;
		}
	}

	public byte[] getEnteredCharacters() {
		byte[] tempBuffer = new byte[enteredCount];
		System.arraycopy(enteredBytes, 0, tempBuffer, 0, tempBuffer.length);
		return tempBuffer;
	}

	public int getNumberOfCharactersEntered() {
		return enteredCount;
	}

	public void setMaxTextLength(int maxtextlength) {
		if(maxtextlength <= 4) {
			maxLength = maxtextlength;
		} else {
			maxLength = 4;
		}
	}
}
