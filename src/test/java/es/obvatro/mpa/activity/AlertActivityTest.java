/*
 * Opens AlertActivity with each set of extras, checks that the dialog shows the string resource
 * passed in ALERT_MESSAGE, and taps Accept. A plain message just closes. ALERT_GOOGLE_PLAY opens
 * the app's store page and keeps the alert open. ALERT_DIRECT_PAYMENT starts CardListActivity and
 * closes.
 */
package es.obvatro.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import es.obvatro.mpa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet's alert for each kind it is started with: a message, an update, a direct payment.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachAlert_showsItsMessage_andAcceptDoesWhatItsKindAsks() {
        AlertActivity message = accept(new Intent().putExtra("ALERT_MESSAGE", R.string.ceca_hce_developer));
        assertTrue(message.isFinishing());

        AlertActivity update = accept(new Intent().putExtra("ALERT_MESSAGE", R.string.ceca_hce_upgrade_app)
                .putExtra("ALERT_GOOGLE_PLAY", true));
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The alert stays open after sending the user to the store.
        assertFalse(update.isFinishing());

        AlertActivity payment = accept(new Intent().putExtra("ALERT_MESSAGE", R.string.ceca_hce_developer)
                .putExtra("ALERT_DIRECT_PAYMENT", true));
        assertEquals(CardListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
    }

    /** Opens the alert, checks that it shows its message, and taps Accept. */
    private AlertActivity accept(Intent intent) {
        // setClass makes the bare intent target AlertActivity, and setup runs create through
        // resume so the dialog is shown.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent.setClass(app, AlertActivity.class)).setup().get();
        // The latest dialog Robolectric recorded is the one this alert has just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.TextView shown = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(intent.getIntExtra("ALERT_MESSAGE", 0)), shown.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, before the caller checks finishing or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
        return alert;
    }
}
