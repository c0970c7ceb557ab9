/*
 * Inflates the PIN pad inside a Robolectric activity and clicks its keys. Digit keys append to the
 * input field and X removes the last character. OK notifies the listener without clearing the
 * field.
 */
package es.welnoria.customcomponents;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CecaPinLockTest {

    @Test
    public void digitsFillTheFieldXDeletesAndOkConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CecaPinLock pinLock = new CecaPinLock(activity, Robolectric.buildAttributeSet().build());
        AtomicInteger confirmed = new AtomicInteger();
        pinLock.setListener(confirmed::incrementAndGet);
        EditText input = pinLock.findViewById(R.id.etInput);

        // Trace: "1", "12", X gives "1", then "13", then "130".
        for (int id : new int[] {R.id.btn1, R.id.btn2, R.id.btnX, R.id.btn3, R.id.btn0}) {
            pinLock.findViewById(id).performClick();
        }
        assertEquals("130", input.getText().toString());
        assertEquals(0, confirmed.get());

        // Confirming calls the listener exactly once and leaves the text in place.
        pinLock.findViewById(R.id.btnOK).performClick();
        assertEquals(1, confirmed.get());
        assertEquals("130", input.getText().toString());

        // Four deletions on three characters: the extra press on an empty field leaves it empty
        // and does not fail.
        for (int i = 0; i < 4; i++) {
            pinLock.findViewById(R.id.btnX).performClick();
        }
        assertEquals("", input.getText().toString());
    }
}
