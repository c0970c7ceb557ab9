/*
 * A PIN keypad widget: NumPad taps arrive through numPadListener and are routed, by
 * destinationTextPlace, either to an internal digit display or to an ExternalEditTextHandler. The
 * OK button is enabled only once enough digits exist. Pressing OK either hands the entered bytes
 * to CodeInputListener.validate or calls ExternalEditTextListener.onExternalAction. Callers must
 * call setCodeLength (internal mode) or setExternalHandler (external mode) before input is
 * accepted or checked.
 */
package es.obvatro.mpa.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylatix.mcbp.sdk.McbpSdk;

import es.obvatro.mpa.R;

/**
 * PIN entry that pairs a NumPad with either the internal digit display (INTERNAL) or external
 * EditTexts driven by an ExternalEditTextHandler (EXTERNAL). When the McbpSdk.getInstance().getServices().isLogEnabled() check holds,
 * the "_des" layout and CodeInputInternalTextViewDesign are used. Otherwise
 * CodeInputInternalTextView is used.
 */
public class CodeInput extends LinearLayout {
	private static final String TAG = CodeInput.class.getName();
	public enum DestinationTextPlace {
		INTERNAL,
		EXTERNAL;
	}
	public interface CodeInputListener {
		boolean validate(byte[] input);
		void onReset();
	}
	public interface ExternalEditTextListener {
		void onExternalAction();
	}
	private CodeInputInternalTextView internalTextView;
	private CodeInputInternalTextViewDesign internalTextViewDesign;
	private NumPad numPad;
	private DestinationTextPlace destinationTextPlace;
	private boolean showOkButton;
	private int codeLength;
	private CodeInputListener codeInputListener = null;
	private ExternalEditTextListener externalListener = null;
	private ExternalEditTextHandler externalHandler;

	public CodeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CodeInput);
		readAttributes(a);
		a.recycle();
		// Must follow readAttributes, because inflateLayout uses destinationTextPlace to set the
		// display's visibility.
		inflateLayout(context);
	}

	private void readAttributes(TypedArray attrs) {
		// The XML value is 1-based: the default 1 maps to INTERNAL and 2 maps to EXTERNAL. Any
		// other value falls outside values() and throws ArrayIndexOutOfBoundsException.
		destinationTextPlace = CodeInput.DestinationTextPlace.values()[attrs.getInt(R.styleable.CodeInput_destinationTextPlace, 1) - 1];
		showOkButton = attrs.getBoolean(R.styleable.CodeInput_showOkButton, true);
	}

	/**
	 * In internal mode it resets the display, disables OK and notifies onReset. In external mode
	 * it only empties the fields and sends no reset callback.
	 */
	public void clear() {
		if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
			if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {
				internalTextViewDesign.clear();
			}
			else {
				internalTextView.clear();
			}
			numPad.setOkButtonEnabled(false);
			if (codeInputListener != null) {
				codeInputListener.onReset();
			}
		} else if (destinationTextPlace == CodeInput.DestinationTextPlace.EXTERNAL) {
			if (externalHandler != null) {
				externalHandler.clearAll();
			}
		}
	}

	/**
	 * codeLength is the digit count that enables OK, while maxLength caps how many digits the
	 * display accepts. The display clamps that cap to 12, or to 4 in the design variant. Example:
	 * setCodeLength(4, 6) enables OK at 4 digits and accepts up to 6, or only 4 in the design
	 * variant. In external mode the call does nothing.
	 */
	public void setCodeLength(int codeLength, int maxLength) {
		if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
			this.codeLength = codeLength;
			if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {
				internalTextViewDesign.setMaxTextLength(maxLength);
			}
			else {
				internalTextView.setMaxTextLength(maxLength);
			}
		}
	}

	/**
	 * Only one of the two display fields is assigned here, and the other stays null. That is why
	 * every later access repeats the same SDK check. Both layouts share the input and numpad ids.
	 */
	void inflateLayout(Context context) {
		if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {

			View.inflate(context, R.layout.ceca_hce_pinpad_layout_des, this);

			internalTextViewDesign = (CodeInputInternalTextViewDesign) findViewById(R.id.ceca_hce_pinpad_input);
			if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
				internalTextViewDesign.setVisibility(View.VISIBLE);
			} else if (destinationTextPlace == CodeInput.DestinationTextPlace.EXTERNAL) {
				internalTextViewDesign.setVisibility(View.GONE);
			}
		}
		else {
			View.inflate(context, R.layout.ceca_hce_pinpad_layout, this);

			internalTextView = (CodeInputInternalTextView) findViewById(R.id.ceca_hce_pinpad_input);
			if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
				internalTextView.setVisibility(View.VISIBLE);
			} else if (destinationTextPlace == CodeInput.DestinationTextPlace.EXTERNAL) {
				internalTextView.setVisibility(View.GONE);
			}
		}

		//Setup the numpad
		numPad = (NumPad) findViewById(R.id.ceca_hce_pinpad_numpad);
		// OK starts disabled, which also blanks its label (see NumPad.setOkButtonEnabled).
		numPad.setOkButtonEnabled(false);
		numPad.setOkButtonText(getResources().getString(R.string.ceca_hce_numpad_btn_ok));
		numPad.setNumPadListener(numPadListener);
	}
	
	/**
	 * As a field initializer, this runs before the constructor body, so it is already non-null
	 * when inflateLayout hands it to the NumPad.
	 */
	private final NumPad.NumPadListener numPadListener = new NumPad.NumPadListener() {
		
		@Override
		public void onDigit(String digit) {
			
			if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
				if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {
					internalTextViewDesign.addCharacter(digit.charAt(0));
					// Example with codeLength 4: after the third digit the count is 3, so OK stays
					// off. The fourth digit turns it on if showOkButton is set. Extra digits
					// beyond maxLength are ignored by the display, so the count and the OK state
					// do not change.
					if (internalTextViewDesign.getNumberOfCharactersEntered() < codeLength) {
						numPad.setOkButtonEnabled(false);
					} else {
						if (showOkButton) {
							numPad.setOkButtonEnabled(true);
						}
					}
				}
				else {
					internalTextView.addCharacter(digit.charAt(0));
					if (internalTextView.getNumberOfCharactersEntered() < codeLength) {
						numPad.setOkButtonEnabled(false);
					} else {
						if (showOkButton) {
							numPad.setOkButtonEnabled(true);
						}
					}
				}

			} else if (destinationTextPlace == CodeInput.DestinationTextPlace.EXTERNAL) {
				if (externalHandler != null) {
					externalHandler.appendText(digit);
					refreshOkButton();
				}
			}
			
		}

		@Override
		public void onDelete() {
			
			if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
				// Delete in internal mode wipes the whole entry and fires onReset; it does not
				// remove just one digit.
				clear();
			} else if (destinationTextPlace == CodeInput.DestinationTextPlace.EXTERNAL) {
				if (externalHandler != null) {
					externalHandler.deleteLast();
					refreshOkButton();
				}
			}
			
		}

		@Override
		public void onOk() {
			
			// NumPad already waits 100 ms before calling onOk, so validation runs about 200 ms
			// after the tap.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if (destinationTextPlace == CodeInput.DestinationTextPlace.INTERNAL) {
						if (codeInputListener != null) {
							byte[] result = null;
							if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isLogEnabled()) {
								result = internalTextViewDesign.getEnteredCharacters();
							}
							else {
								result = internalTextView.getEnteredCharacters();
							}
							// On rejection, the clear is posted so it runs after validate has
							// returned. On acceptance nothing is reset here.
							if (!codeInputListener.validate(result)) {
								// invalid pin, clear it
								postDelayed(new Runnable() {
										@Override
										public void run() {
											clear();
										}
									}, 0);
							}
						}
					} else if (destinationTextPlace == CodeInput.DestinationTextPlace.EXTERNAL) {
						if (externalListener != null) {
							externalListener.onExternalAction();
						}
					}
					
				}
			}, DateUtils.SECOND_IN_MILLIS / 10);

		}

	};

	/**
	 * Does nothing until an external handler is set. It applies the same fill rule as internal
	 * mode, but uses isFilled in place of a digit count.
	 */
	public void refreshOkButton() {
		if (externalHandler != null) {
			if (externalHandler.isFilled()) {
				if (showOkButton) {
					numPad.setOkButtonEnabled(true);
				}
			} else {
				numPad.setOkButtonEnabled(false);
			}
		}
	}
	
	public void setCodeInputListener(CodeInputListener codeInputListener) {
		this.codeInputListener = codeInputListener;
	}
	
	public void setExternalEditTextHandlerListener(ExternalEditTextListener externalListener) {
		this.externalListener = externalListener;
	}

	public void setExternalHandler(ExternalEditTextHandler externalHandler) {
		this.externalHandler = externalHandler;
		// Brings the OK state in line with whatever the fields already contain.
		refreshOkButton();
	}

}
