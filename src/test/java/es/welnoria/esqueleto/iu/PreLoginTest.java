/*
 * Drives the pre-login screen under Robolectric after a simulated app start. Each test writes a
 * copy of the stub masters JSON with one text swapped into a temporary directory and points the BE
 * stub server at it through the "be.data" system property. It then starts the splash activity so
 * the app saves those masters, opens ActPreLogin, and checks its dialogs, views, preferences and
 * next activity. Every opened screen is kept so tearDown can destroy it. tearDown then stops the
 * server, clears the property and resets the process state through AppHost.
 */
package es.welnoria.esqueleto.iu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import be.BeServer;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.JavascriptBridge;

import es.obvatro.cysavia2091appstore.R;

import host.AppHost;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pre-login screen as the start opens it, with the masters the start saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {
    /**
     * The Robolectric application, used here for string resources and the default preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startWithMasters. tearDown stops it without a null check, so each test must call
     * startWithMasters at least once.
     */
    private BeServer be;
    /**
     * Every controller that open() built, in order, so tearDown can take each one through pause,
     * stop and destroy.
     */
    private final List<ActivityController<ActPreLogin>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The package gets a signing certificate before any activity starts.
        AppHost.signPackage();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<ActPreLogin> screen : screens) {
            // Taking each screen down before the server stops and the process state is reset keeps
            // later tests from seeing live activities.
            screen.pause().stop().destroy();
        }
        be.stop();
        // Clearing the property stops a later test from reading this test's temporary masters
        // directory.
        System.clearProperty("be.data");
        AppHost.endProcess();
    }

    /** The start saves the masters the BE serves, with these values changed. */
    private void startWithMasters(String from, String to) throws Exception {
        // A new temporary directory for each call, so two starts in one test each serve their own
        // masters.
        Path data = Files.createTempDirectory("be");
        // The swap is a plain text replace. If `from` does not match the stub's spacing exactly,
        // for example one space after the colon, the masters are saved unchanged and the screen
        // shows the defaults.
        Files.writeString(data.resolve("masters.json"), Files.readString(Paths.get("stubs/be/masters.json")).replace(from, to));
        System.setProperty("be.data", data.toString());
        // The server binds its fixed port, so an earlier server on that port must be stopped
        // before this call.
        be = BeServer.start(BeServer.PORT);
        // Deletes any saved masters, so the splash start has to save the ones this server now
        // serves.
        AppHost.noMasters();
        // Runs the main looper until the splash screen starts its next activity, up to 100 rounds
        // of about 50 ms. The returned intent is ignored; only the waiting matters.
        AppHost.nextStarted(Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get());
    }

    private ActPreLogin open() {
        // setup() takes the activity through create, start and resume, so its views and dialogs
        // exist on return.
        screens.add(Robolectric.buildActivity(ActPreLogin.class, new Intent(Intent.ACTION_MAIN)).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The last dialog shown with this title. */
    private static AlertDialog dialog(String title) {
        // Stays null when no shown dialog has this title, and then the caller's getButton throws
        // NullPointerException.
        AlertDialog found = null;
        // Every shown dialog is checked in order and each match overwrites the previous one, so
        // the latest matching dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (shown != null && title.contentEquals(shown.getText())) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    @Test
    public void aForcedUpdateOpensTheStoreAndCloses_aRecommendedOneCanBeSkipped() throws Exception {
        // Forcing the update should make the screen show the forced-update dialog on opening.
        startWithMasters("\"forzar_actualizacion\": false", "\"forzar_actualizacion\": true");
        ActPreLogin forced = open();
        AlertDialog update = dialog(app.getString(R.string.UPDATE_FORCED_ALERT_TITLE));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // An ACTION_VIEW intent is what the positive button starts for the store, and the screen
        // then finishes.
        assertEquals(Intent.ACTION_VIEW, shadowOf(forced).getNextStartedActivity().getAction());
        assertTrue(forced.isFinishing());
        // Frees the fixed port before the second start below binds it again.
        be.stop();

        // A fresh start with only the obsolete flag set gives the recommended-update dialog
        // instead.
        startWithMasters("\"app_obsoleta\": false", "\"app_obsoleta\": true");
        ActPreLogin recommended = open();
        AlertDialog skip = dialog(app.getString(R.string.UPDATE_RECOMMENDED_ALERT_TITLE));
        // The negative button dismisses the dialog and leaves the screen open.
        skip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertFalse(skip.isShowing());
        assertFalse(recommended.isFinishing());
    }

    @Test
    public void greetsTheSavedUser_andNoSoyForgetsIt() throws Exception {
        // Replacing the empty string with itself leaves the stub masters as they are.
        startWithMasters("", "");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes the values synchronously, so they are stored before the screen is
        // opened.
        prefs.edit().putString("LoginPan", "12345678Z").putString("User", "Ana").commit();

        ActPreLogin preLogin = open();
        assertEquals(app.getString(R.string.LOGIN_NATIVO_SAVED_USER_MESSAGE, "Ana"),
                ((TextView) preLogin.findViewById(R.id.tvSavedUser)).getText().toString());

        // "No soy" stores empty strings instead of removing the keys: getString with a null
        // default returns "" below. It then finishes and starts ActPreLogin again.
        preLogin.findViewById(R.id.btnNoSoy).performClick();
        assertEquals("", prefs.getString("LoginPan", null));
        assertEquals("", prefs.getString("User", null));
        assertTrue(preLogin.isFinishing());
        assertEquals(ActPreLogin.class.getName(), shadowOf(preLogin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDemoButtonLoadsTheMastersDemoPageOnceTheWebAppIsReady() throws Exception {
        // The demo button is shown only when the masters say "si".
        startWithMasters("\"boton_demo\": \"no\"", "\"boton_demo\": \"si\"");
        // Supplies an ANDROID_ID and puts Bouncy Castle first among the crypto providers.
        AppHost.deviceCrypto();
        // Binds port 8092, which the callback URL below names, for as long as the test runs; the
        // socket never accepts a connection.
        try (ServerSocket webApp = new ServerSocket(8092)) {
            ActPreLogin preLogin = open();
            View demo = preLogin.findViewById(R.id.ivVerDemoLogin);
            assertEquals(View.VISIBLE, demo.getVisibility());
            demo.performClick();
            // The user answers the web view's permission request.
            ShadowActivity.PermissionsRequest asked = shadowOf(preLogin).getLastRequestedPermission();
            // Clears the activity's pending-request flag, as the system does once the user
            // answers, so the result delivered next is handled.
            ReflectionHelpers.setField(preLogin, "mHasCurrentPermissionsRequest", false);
            // A fresh int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // every requested permission is granted.
            preLogin.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            AppHost.settle();

            // The web app's page reports where the login goes back to.
            CysaviaWebView web = preLogin.findViewById(R.id.wvHiddenWebviewForCysavia);
            ((JavascriptBridge) shadowOf(web).getJavascriptInterface("Android"))
                    .exec("login.configureCallbackURL", "c1", "{\"callbackURL\":\"http://127.0.0.1:8092/app/cb\"}");
            AppHost.settle();
            assertEquals("http://127.0.0.1:8092/app/demo.html", shadowOf(web).getLastLoadedUrl());
        }
    }
}
