/*
 * Sends keypad input to the focused EditText among a group and checks whether every field has
 * reached its required length. isFilled and clearAll rely on editTexts and maxLengths being set,
 * with maxLengths at least as long as editTexts.
 */
package es.obvatro.mpa.widgets;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import java.util.List;

public class ExternalEditTextHandler {
    private static final String TAG = ExternalEditTextHandler.class.getName();
    private List<EditText> editTexts;
    private int[] maxLengths;
    private EditText focusedEditText;

    public void appendText(String text){
        if(null != focusedEditText ){
            focusedEditText.requestFocus();
            // append the input
            String currentValue = focusedEditText.getText() + text;
            focusedEditText.setText(currentValue);
            focusedEditText.setSelection(focusedEditText.length());
        }
    }

    /**
     * Requires exact lengths. With limits [4, 3], fields of 4 and 3 characters give true, and a
     * field of 2 gives false. An empty list gives true.
     */
    public boolean isFilled(){
        for (int i = 0; i < editTexts.size(); i++) {
            // check the lengths of all edit texts
            if (editTexts.get(i).length() != maxLengths[i]){
                return false;
            }
        }
        return true;
    }

    public void deleteLast() {
        if(null != focusedEditText) {
            // delete the last one
            BaseInputConnection textFieldInputConnection = new BaseInputConnection(focusedEditText, true);
            textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    public void clearAll(){
        for(int i = 0; i < editTexts.size(); i++) {
            // clear the complete edit text
            editTexts.get(i).getText().clear();
        }
    }
}
