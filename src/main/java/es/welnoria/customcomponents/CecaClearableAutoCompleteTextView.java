/*
 * Compound view that wraps an autocomplete field in a TextInputLayout with a floating hint and
 * adds a clear icon. The two-argument constructor reads the XML attributes, inflates the layout,
 * finds the three child views and wires them together. A text watcher shows the icon only while
 * the field has text, and tapping the icon empties the field, which makes the watcher hide it
 * again. The one-argument constructor inflates nothing, so the accessors below rely on the
 * attribute constructor having been used.
 */
package es.welnoria.customcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Custom TextInputLayout que contiene un EditText autocompletable, con su HINT flotante y opción
 * para borrar texto.
 */
public class CecaClearableAutoCompleteTextView extends RelativeLayout {
    private String hint;
    private int maxLines;
    private boolean singleLine;
    private boolean hideChars;
    private int inputType;

    private Context context;

    private TextInputLayout inputLayout;
    private AutoCompleteTextView field;
    private ImageView clearIcon;

    public CecaClearableAutoCompleteTextView(Context pContext) {
        super(pContext);
        context = pContext;
    }

    public CecaClearableAutoCompleteTextView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        context = pContext;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                pAttrs,
                R.styleable.CecaClearableAutoCompleteTextView,
                0, 0);

        // Defaults apply when an attribute is absent: plain text input, one line, not single-line,
        // characters visible, and a null hint.
        try { // obtain the attributes
            hint = a.getString(R.styleable.CecaClearableAutoCompleteTextView_hint);
            inputType = a.getInt(R.styleable.CecaClearableAutoCompleteTextView_android_inputType, InputType.TYPE_CLASS_TEXT);
            maxLines = a.getInteger(R.styleable.CecaClearableAutoCompleteTextView_maxLines, 1);
            singleLine = a.getBoolean(R.styleable.CecaClearableAutoCompleteTextView_singleLine, false);
            hideChars = a.getBoolean(R.styleable.CecaClearableAutoCompleteTextView_hideChars, false);
        } finally { // release TypedArray
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle();
        }

        // Attaching to this view makes the inflated children part of it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.ceca_clearable_autocomplete_textview, this, true);

        inputLayout = (TextInputLayout) findViewById(R.id.tilField);
        clearIcon = (ImageView) findViewById(R.id.ivClear);
        field = (AutoCompleteTextView) findViewById(R.id.tvField);

        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon's visibility follows the current length, so for example "a" shows it
                // and deleting that last character hides it.
                if (s.length() == 0) {
                    clearIcon.setVisibility(GONE);
                } else {
                    clearIcon.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When hideChars is set, the password transformation is applied again after every
                // edit, so the typed characters are masked.
                if (hideChars) {
                    field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The hint goes on the TextInputLayout rather than on the field, so it floats above the
        // text while the user types.
        inputLayout.setHint(hint);
        field.setInputType(inputType);
        // setSingleLine also resets the maximum line count, so maxLines is applied after it when the
        // field is multi-line.
        field.setSingleLine(singleLine);
        if (!singleLine) {
            field.setMaxLines(maxLines);
        }
        clearIcon.setClickable(true);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above with length 0, which hides this icon.
                field.setText(null);
            }
        });
    }

    /**
     * Gives callers direct access to the inner field for settings this class does not wrap.
     */
    public AutoCompleteTextView getAutoCompleteTextView() {
        return field;
    }

    public Editable getText() {
        return field.getText();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        field.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * The error is shown by the TextInputLayout, beneath the field. Passing null removes it.
     */
    public void setError(CharSequence error) {
        inputLayout.setError(error);
    }
}
