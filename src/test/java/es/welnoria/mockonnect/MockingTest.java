/*
 * Checks Mocking.wrapRequest, which hands a URL to a callback. With mocking off, it sends the real
 * URL for a settings key formatted with its arguments. With mocking on, it shows a dialog listing
 * that key's mocks and sends the chosen mock's URL, or turns to the real URL. The static enabled
 * flag is flipped by reflection, and the callback records every URL in order.
 */
package es.welnoria.mockonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MockingTest {

    private final List<String> urls = new ArrayList<>();
    /**
     * Appends each URL it gets, so assertions see both the order and the count of requests.
     */
    private final Mocking.UrlCallback callback = urls::add;

    private static void setEnabled(boolean enabled) throws Exception {
        // Reflection on the static field: setBoolean takes null as its target, and a renamed field
        // fails with NoSuchFieldException.
        Field field = Mocking.class.getDeclaredField("enabled");
        field.setAccessible(true);
        field.setBoolean(null, enabled);
    }

    @Test
    public void disabledSendsTheRealUrlFormattedWithTheArguments() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mocking is created on the activity before any request is wrapped.
        Mocking.create(activity);

        // "ABC" fills the jsessionid part of the formatted latido URL.
        Mocking.wrapRequest(activity, callback, "URL_Latido_Sesion", "http://127.0.0.1:8080", "ABC");
        // An unknown key sends nothing: the list ends with one URL and no dialog is shown.
        Mocking.wrapRequest(activity, callback, "URL_Unknown", "http://127.0.0.1:8080");

        assertEquals(List.of("http://127.0.0.1:8080/BEWeb/2091/M2091/latido.action;jsessionid=ABC"), urls);
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void enabledListsTheMocksAndSendsTheChosenOneOrTurnsToReal() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Mocking.create(activity);
        setEnabled(true);

        // While enabled, no URL is sent at once; a dialog lists the mocks instead.
        Mocking.wrapRequest(activity, callback, "URL_Login_Sello", "http://127.0.0.1:8080");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = Shadows.shadowOf(dialog);
        assertEquals(1, shadow.getItems().length);
        assertEquals("Sello correcto", shadow.getItems()[0].toString());
        assertEquals("Pasar a real", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Choosing the only mock sends the base URL with /mock/loginSello.json.
        shadow.clickOnItem(0);
        assertEquals(List.of("http://127.0.0.1:8080/mock/loginSello.json"), urls);

        Mocking.wrapRequest(activity, callback, "URL_Login_Sello", "http://127.0.0.1:8080");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's posted work before the next request.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After "Pasar a real", this request goes straight to the real URL: only the first two
        // requests showed a dialog, hence the count of 2.
        Mocking.wrapRequest(activity, callback, "URL_Login_Sello", "http://127.0.0.1:8080");

        assertEquals(List.of("http://127.0.0.1:8080/mock/loginSello.json",
                "http://127.0.0.1:8080/BEWeb/2091/M2091/loginSello.action",
                "http://127.0.0.1:8080/BEWeb/2091/M2091/loginSello.action"), urls);
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
    }
}
