/*
 * Opens the in-app browser screens with intent extras and drives their WebViewClient directly to
 * check how each URL is routed. Phone links go to the dialer. The identification page receives
 * device info and a token call, and a services URL ends the screen with a result. A bookmark URL
 * broadcasts a home-screen shortcut, and offline navigation loads a bundled error page. Other
 * checks cover an expired session, title and back handling in the not-logged screen, and a
 * discounts plugin run against a local discounts server. setUp resets the Sesion singleton and
 * gives it a BE session id before each test.
 */
package es.welnoria.esqueleto.iu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebViewClient;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import es.obvatro.cysavia2091appstore.R;
import es.welnoria.base.utilidades.Utilidades;
import es.welnoria.esqueleto.ln.Sesion;
import es.welnoria.esqueleto.utilidades.UtilidadesCysavia;
import es.welnoria.esqueleto.web.Navegador;
import euro6000.DiscountsServer;

import host.AppHost;
import host.DiscountsHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The in-app browser screens, opened with the extras the app opens them with.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * A page on the local BE server that the screens load first.
     */
    private static final String PAGE = "http://127.0.0.1:8091/BEWeb/2091/M2091/posicion.html";
    private Application app;

    @Before
    public void setUp() {
        AppHost.signPackage();
        app = RuntimeEnvironment.getApplication();
        // A new process, where the user has logged in: the BE session is alive.
        ReflectionHelpers.setStaticField(Sesion.class, "instance", null);
        Sesion.getInstance(app);
        // Without a live session id the logged-in browser would not behave as for a signed-in
        // user.
        Sesion.controlSesionBE.updateSessionId("BE-1");
    }

    @Test
    public void actNavegador_opensThePage_leavesForPhoneLinks_injectsTheToken_andReturnsOnServices() throws Exception {
        ActNavegador screen = Robolectric.buildActivity(ActNavegador.class, new Intent(app, ActNavegador.class)
                .putExtra("PARAMETRO_URL", PAGE).putExtra("PARAMETRO_TITULO_BARRA", "Mis cuentas")).setup().get();
        Navegador web = screen.findViewById(R.id.navegador);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlBarraSuperior).getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the WebView does not load the link; the screen starts ACTION_DIAL with the
        // same URI instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:900100200"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:900100200", dial.getDataString());

        // Finishing the identification page is what triggers the two JavaScript injections checked
        // next.
        client.onPageFinished(web, "http://127.0.0.1:8091/BEWeb/2091/M2091/_identificacion.html");
        // The page gets the device info, as the BE gets it, in one JavaScript string.
        String info = shadowOf(web).getLastEvaluatedJavascript();
        // The call must hold exactly one double-quoted string literal, with every inner quote or
        // backslash escaped.
        assertTrue(info, info.matches("getInformacionDispositivo\\(\"([^\"\\\\]|\\\\.)*\"\\)"));
        // Strips the function name and the closing parenthesis; JSONTokener parses the literal
        // back to a String. Equality with getDeviceInfo shows the escaping loses nothing.
        assertEquals(Utilidades.getDeviceInfo(web.getContext()), new JSONTokener(info.substring(info.indexOf('(') + 1, info.length() - 1)).nextValue());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getTokenCliente('','','android','',"));

        // The services URL closes the screen with RESULT_OK and an empty last-URL extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8091/BEWeb/mapp_servicios"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("PARAMETRO_ULTIMA_URL"));
    }

    @Test
    public void actNavegador_anExpiredSessionShowsTheExpiryDialog() {
        ActNavegador screen = Robolectric.buildActivity(ActNavegador.class, new Intent(app, ActNavegador.class)
                .putExtra("PARAMETRO_URL", PAGE).putExtra("PARAMETRO_TITULO_BARRA", "Mis cuentas")).setup().get();
        Navegador web = screen.findViewById(R.id.navegador);
        // The last action is set one hour (3,600,000 ms) back, so the session counts as expired on
        // the next navigation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("KEY_SESION_LAST_ACTION_TIME", System.currentTimeMillis() - 3_600_000L).commit();
        // False lets the WebView handle the URL while the expiry dialog is posted to the main
        // looper; idling runs it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8091/BEWeb/otra.html"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean shown = false;
        // Any shown dialog whose title view holds the expiry title counts; other dialogs are
        // ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tvCecaADTitle);
            shown |= dialog.isShowing() && title != null && app.getString(R.string.SESION_CADUCADA_TITLE).contentEquals(title.getText());
        }
        assertTrue(shown);
    }

    @Test
    public void actNavegadorNotLogged_thePageSetsTheTitle_andBackGoesBackInThePage_orEndsWithTheOverride() {
        ActNavegadorNotLogged screen = Robolectric.buildActivity(ActNavegadorNotLogged.class, new Intent(app, ActNavegadorNotLogged.class)
                .putExtra("PARAMETRO_URL", PAGE).putExtra("PARAMETRO_TITULO_BARRA", "Ayuda")).setup().get();
        Navegador web = screen.findViewById(R.id.navegador);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Called as the page would call it; the toolbar title follows the page.
        screen.onTitlePrinted("Preguntas frecuentes");
        assertEquals("Preguntas frecuentes", ((TextView) screen.findViewById(R.id.tvTbarTitulo)).getText().toString());
        screen.findViewById(R.id.ivTbarAtras).performClick();
        // Back is handed to the page through a javascript: URL instead of closing the screen.
        assertEquals("javascript:backAppDestination()", shadowOf(web).getLastLoadedUrl());

        ActNavegadorNotLogged overridden = Robolectric.buildActivity(ActNavegadorNotLogged.class, new Intent(app, ActNavegadorNotLogged.class)
                .putExtra("PARAMETRO_URL", PAGE).putExtra("PARAMETRO_OVERRIDE_JS_HEADER_BAR_INTERFACE", true)).setup().get();
        overridden.onTitlePrinted("Ayuda");
        overridden.findViewById(R.id.ivTbarAtras).performClick();
        assertTrue(overridden.isFinishing());
    }

    @Test
    public void navegador_addsABookmarkToTheHomeScreen_andOfflineShowsTheErrorPage() {
        ActNavegador screen = Robolectric.buildActivity(ActNavegador.class, new Intent(app, ActNavegador.class)
                .putExtra("PARAMETRO_URL", PAGE).putExtra("PARAMETRO_TITULO_BARRA", "Mis cuentas")).setup().get();
        Navegador web = screen.findViewById(R.id.navegador);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The bookmark request is answered with an install-shortcut broadcast; the last one sent
        // is inspected.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1:8091/BEWeb/appbookmark?TITULO=Mis%20cuentas&LLAMADA=x"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Mis cuentas", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut name is the decoded TITULO. Its intent reopens the app through the app's
        // own scheme, keeping TITULO, dropping LLAMADA and adding fromApp=android.
        assertEquals("cysavia2091s://127.0.0.1:8091/BEWeb/appbookmark?TITULO=Mis%20cuentas&fromApp=android",
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());

        // A null active network makes the device look offline, so the next navigation is
        // intercepted and the bundled error page is loaded.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8091/BEWeb/otra.html"));
        assertEquals("file:///android_asset/html/error.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void euro6000Show_opensTheDiscountsHomeInsideTheApp() throws Exception {
        // The local discounts server is stopped in finally even when an assertion fails.
        DiscountsServer server = DiscountsServer.start(DiscountsServer.PORT, DiscountsServer.KEY);
        try {
            // The login screen hosts the web app's plugins; the test begins behind its integrity check (onCreate).
            ActLogin login = Robolectric.buildActivity(ActLogin.class).get();
            Plugin show = null;
            // The loop keeps the last plugin whose method names include euro6000.show.
            for (Plugin plugin : UtilidadesCysavia.getNfcAdapter(login)) {
                if (plugin.getMethodNames().contains("euro6000.show")) {
                    show = plugin;
                }
            }
            final List<String> answered = new ArrayList<>();
            show.setActivity(login);
            // Only successes are recorded, by callback id, so a plugin error shows up as an empty
            // list.
            show.setListener(new PluginListener() {
                @Override
                public void pluginSuccess(String result, String cuid) {
                    answered.add(cuid);
                }

                @Override
                public void pluginError(com.cysavia.nativeextension.Error result, String cuid) {
                }

                @Override
                public void callCallbackFunction(String functionName) {
                }
            });
            // The method name and callback id must be set before executePlugin; a success answers
            // with the same id, 7.
            show.setCurrentMethodName("euro6000.show");
            show.setUuid("7");
            show.executePlugin();

            assertEquals(List.of("7"), answered);
            // openNext builds the ActEuro6000 that the login screen started.
            ActEuro6000 home = DiscountsHost.openNext(login, ActEuro6000.class);
            RecyclerView offers = home.findViewById(com.lantalix.sdk.R.id.offer_list);
            // Waits until the offer list, loaded from the discounts server, holds three items.
            DiscountsHost.until(() -> offers.getAdapter().getItemCount() == 3);
        } finally {
            server.stop();
        }
    }
}
