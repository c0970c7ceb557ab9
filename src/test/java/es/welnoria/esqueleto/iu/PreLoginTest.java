package es.welnoria.esqueleto.iu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import be.BeServer;

import es.obvatro.cysavia2091appstore.R;
import es.welnoria.base.persistencia.DBManager;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pre-login screen as the start opens it, with the masters the start saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BeServer be;

    @Before
    public void setUp() throws Exception {
        AppHost.signPackage();
        be = BeServer.start(BeServer.PORT);
        DBManager.getInstance().initialize(app, null);
        AppHost.nextStarted(Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        be.stop();
        AppHost.endProcess();
    }

    @Test
    public void greetsTheSavedUser_andNoSoyForgetsIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("LoginPan", "12345678Z").putString("User", "Ana").commit();

        ActPreLogin preLogin = Robolectric.buildActivity(ActPreLogin.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(app.getString(R.string.LOGIN_NATIVO_SAVED_USER_MESSAGE, "Ana"),
                ((TextView) preLogin.findViewById(R.id.tvSavedUser)).getText().toString());

        preLogin.findViewById(R.id.btnNoSoy).performClick();
        assertEquals("", prefs.getString("LoginPan", null));
        assertEquals("", prefs.getString("User", null));
        assertTrue(preLogin.isFinishing());
        assertEquals(ActPreLogin.class.getName(), shadowOf(preLogin).getNextStartedActivity().getComponent().getClassName());
    }
}
