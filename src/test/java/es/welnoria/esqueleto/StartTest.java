/*
 * Drives the app's start path under Robolectric against a local BE server: the splash fetching
 * masters, the retry and exit dialogs, the stored-ticket check, mock mode, the conditions screen,
 * the carousel, the crash handler and a failing wallet start. Before each test the package is
 * signed, the server is started and saved masters are cleared, so every test begins as a fresh
 * install. After each test the server is stopped and AppHost ends the process. nextStarted gives
 * the intent the splash moved on to, or null when it stopped at a dialog. dialogText joins a
 * dialog's title and message with " / ".
 */
package es.welnoria.esqueleto;

import static host.AppHost.dialogText;
import static host.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import be.BeServer;

import es.obvatro.cysavia2091appstore.R;
import es.obvatro.mpa.MPAConfiguration;
import es.obvatro.mpa.MPAConfigurationBuilder;
import es.welnoria.base.ExceptionHandler;
import es.welnoria.base.persistencia.DBManager;
import es.welnoria.esqueleto.iu.ActCarrusel;
import es.welnoria.esqueleto.iu.ActPreLogin;
import es.welnoria.esqueleto.iu.ActSplash;
import es.welnoria.mockonnect.Mocking;
import es.welnoria.security.provider.AppContextProvider;

import host.AppHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Reassigned by tests that stop and restart the server, so the After method always stops the
     * live one.
     */
    private BeServer be;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        AppHost.signPackage();
        be = BeServer.start(BeServer.PORT);
        AppHost.noMasters();
    }

    @After
    public void stop() throws Exception {
        be.stop();
        AppHost.endProcess();
    }

    @Test
    public void coldStartFetchesAndSavesTheMastersAndShowsTheConditions() {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        // By now the masters must have been downloaded, because the splash only moves on once it
        // has them.
        Intent next = nextStarted(splash);

        // The saved masters point the app's BE base URL back at the local server.
        assertEquals("http://127.0.0.1:8091", DBManager.getInstance().getMasters().getUrlBaseBE());
        assertEquals(ConditionsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutMastersOrServerTheRetryDialogShows() throws Exception {
        // With no saved masters and no server, the splash cannot proceed and offers a retry
        // instead.
        be.stop();
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertNull(nextStarted(splash));
        assertEquals(app.getString(R.string.ALERT_ERROR_NO_MAESTROS_REINTENTAR_TITLE) + " / "
                + app.getString(R.string.ALERT_ERROR_NO_MAESTROS_REINTENTAR_MESSAGE), dialogText());
        // Restarted so that the After method has a running server to stop.
        be = BeServer.start(BeServer.PORT);
    }

    /** An earlier login left the user and its ticket, and an earlier start the masters; the device's providers run. */
    private void storedLogin(String ticket) {
        // A first splash run fetches and saves the masters; the intent is not needed.
        nextStarted(Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        // attachInfo runs the provider's onCreate, as the system would at process start.
        new AppContextProvider().attachInfo(app, new ProviderInfo());
        // firstLaunch false skips the conditions screen. The PAN, user name and ticket together
        // form the saved login that the splash checks.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstLaunch", false)
                .putString("LoginPan", "12345678Z").putString("User", "Ana").putString("KEY_TICKET", ticket).commit();
    }

    @Test
    public void aStoredTicketTheServerKnowsReachesThePreLoginWithTheGreeting() {
        storedLogin("TK-4F2A9C71E3");
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        Intent next = nextStarted(splash);

        assertEquals(ActPreLogin.class.getName(), next.getComponent().getClassName());
        ActPreLogin preLogin = Robolectric.buildActivity(ActPreLogin.class, next).setup().get();
        // The greeting is the string resource formatted with the saved user's name.
        assertEquals(app.getString(R.string.LOGIN_NATIVO_SAVED_USER_MESSAGE, "Ana"),
                ((TextView) preLogin.findViewById(R.id.tvSavedUser)).getText().toString());
    }

    @Test
    public void anUnknownTicketWipesTheSavedUser_andNoServerShowsTheExitDialog() {
        // A ticket the server does not recognise: the splash still reaches the pre-login.
        storedLogin("TK-00000000");
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        Intent next = nextStarted(splash);

        assertEquals(ActPreLogin.class.getName(), next.getComponent().getClassName());
        // The PAN and ticket are overwritten with empty strings, not removed, so the null default
        // never appears.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("LoginPan", null));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("KEY_TICKET", null));
        ActPreLogin preLogin = Robolectric.buildActivity(ActPreLogin.class, next).setup().get();
        // With the user wiped, the greeting view is hidden.
        assertEquals(View.GONE, preLogin.findViewById(R.id.tvSavedUser).getVisibility());

        storedLogin("TK-4F2A9C71E3");
        // A valid stored login but no server: the ticket cannot be checked, so no screen is
        // started and the exit dialog shows.
        be.stop();
        ActSplash offline = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertNull(nextStarted(offline));
        assertEquals(app.getString(R.string.ALERT_ERROR_NO_SELLO_TITLE) + " / " + app.getString(R.string.ALERT_ERROR_NO_SELLO_MESSAGE), dialogText());
    }

    @Test
    public void inMockModeThePickedMastersMockAnswers() throws Exception {
        // Mocking's private static flag is set by reflection after create, and reset in finally so
        // that later tests talk to the server again.
        Field enabled = Mocking.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        Mocking.create(app);
        enabled.setBoolean(null, true);
        try {
            ActSplash splash = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            // In mock mode the splash first asks which masters to use; the first item is picked.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

            Intent next = nextStarted(splash);

            assertEquals(ConditionsActivity.class.getName(), next.getComponent().getClassName());
            // The saved masters carry the text from the mock answer, not from the server.
            assertEquals("Maestros de prueba", DBManager.getInstance().getMasters().getTxtMsgPersonalizado());
        } finally {
            enabled.setBoolean(null, false);
        }
    }

    @Test
    public void conditionsShowTheLegalTextAndAcceptingOpensTheCarouselOnce() {
        ConditionsActivity conditions = Robolectric.buildActivity(ConditionsActivity.class).setup().get();
        WebView legal = conditions.findViewById(R.id.bigWebView);
        assertEquals(app.getString(R.string.URL_Aviso_Legal), shadowOf(legal).getLastLoadedUrl());

        conditions.findViewById(R.id.acceptButton).performClick();

        // Accepting records that the first launch is over, so the splash skips the conditions next
        // time.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstLaunch", true));
        Intent carousel = shadowOf(conditions).getNextStartedActivity();
        assertEquals(ActCarrusel.class.getName(), carousel.getComponent().getClassName());
        // On this first pass the carousel is asked to include the signup slide.
        assertTrue(carousel.getBooleanExtra("MOSTRAR_ALTA", false));

        // Once seen, the conditions go back to the screen that ui_flow.json names for them.
        ConditionsActivity again = Robolectric.buildActivity(ConditionsActivity.class).setup().get();
        again.findViewById(R.id.acceptButton).performClick();
        assertEquals(ActPreLogin.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCarouselShowsFiveSlidesWithSignupOrFour_andSkipOrDoneOpensThePreLogin() {
        ActCarrusel withSignup = Robolectric.buildActivity(ActCarrusel.class,
                new Intent().putExtra("MOSTRAR_ALTA", true)).setup().get();
        Button next = button(withSignup, "Siguiente");
        for (int i = 1; i < 5; i++) {
            next.performClick();
        }
        assertEquals("Hecho", next.getText().toString());
        next.performClick();
        assertEquals(ActPreLogin.class.getName(), shadowOf(withSignup).getNextStartedActivity().getComponent().getClassName());

        ActCarrusel withoutSignup = Robolectric.buildActivity(ActCarrusel.class,
                new Intent().putExtra("MOSTRAR_ALTA", false)).setup().get();
        Button nextWithout = button(withoutSignup, "Siguiente");
        // Without signup there are four slides, so three clicks reach the last one.
        for (int i = 1; i < 4; i++) {
            nextWithout.performClick();
        }
        assertEquals("Hecho", nextWithout.getText().toString());
        // Saltar also opens the pre-login and finishes the carousel.
        button(withoutSignup, "Saltar").performClick();
        assertEquals(ActPreLogin.class.getName(), shadowOf(withoutSignup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withoutSignup.isFinishing());
    }

    /** The carousel's button with this text. */
    private static Button button(ActCarrusel carousel, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window by visible text. The first match is returned, and get(0)
        // throws when nothing matches.
        carousel.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    @Test
    public void aCrashStillReachesTheSystemsHandler_whichEndsTheProcess() {
        List<Throwable> reached = new ArrayList<>();
        // The previous default handler is kept and restored in finally, so the collecting lambda
        // does not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.add(e));
        IllegalStateException crash = new IllegalStateException("crash");
        try {
            // As the base application installs it, with no screen's callback added.
            new ExceptionHandler(new ArrayList<>()).uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The very same exception object reached the default handler, and only once.
        assertEquals(List.of(crash), reached);
    }

    @Test
    public void aFailingWalletStartShowsTheErrorScreen() {
        // A configuration saved by an earlier run that has lost the key of the wallet's data.
        new MPAConfigurationBuilder()
                .setParameters("http://127.0.0.1:8093/cms", "push-token-1", new byte[] {1}, new long[] {1L}).build();
        // The configuration is persisted, then its key entry is deleted, so the stored wallet data
        // cannot be read at start.
        MPAConfiguration.saveToPreferences(app);
        app.getSharedPreferences("MPAConfiguration", 0).edit().remove("mpaKey").commit();

        // Rerunning the application's onCreate starts the wallet from that broken configuration.
        app.onCreate();

        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(ActTransparentWithDialogError.class.getName(), error.getComponent().getClassName());
        // Building the error activity shows its dialog, whose title and message are checked next.
        Robolectric.buildActivity(ActTransparentWithDialogError.class, error).setup();
        assertEquals(app.getString(R.string.MPAPPLICATION_ERROR_TITLE_PRO) + " / "
                + app.getString(R.string.MPAPPLICATION_ERROR_TEXT_PRO), dialogText());
    }
}
