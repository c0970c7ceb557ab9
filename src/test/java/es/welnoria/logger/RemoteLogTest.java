package es.welnoria.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import es.welnoria.esqueleto.log.LOG;
import es.welnoria.logger.transport.LoggerManager;

import logs.LogServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's log entries reach the logging service (its replacement on this machine, where the
 * app's setting URL_Logger points), encrypted, when the preferences enable it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private LogServer logs;

    @After
    public void tearDown() {
        if (logs != null) {
            logs.stop();
        }
    }

    private void enable(int activation, String mode) {
        LoggerManager.getInstance().setActivationLog(app, activation);
        LoggerManager.getInstance().setLogMode(app, mode);
    }

    /** Runs the main looper, where the service's answers arrive, until the entries came or the time passed. */
    private void waitForEntries(int count, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && (logs == null || logs.entries.size() < count); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void enabled_errorReachesTheServiceDecryptable() throws Exception {
        logs = LogServer.start(LogServer.PORT);
        enable(1, "ERROR");
        LOG.error3(RemoteLogTest.class, "pago", "tarjeta rechazada", app, new IllegalStateException("x"));
        waitForEntries(1, 6);
        JSONObject entry = new JSONObject(logs.entries.get(0));
        assertEquals("2091", entry.getString("entidad"));
        assertEquals("[BANCOEJEMPLO] [ERROR] RemoteLogTest -> pago : tarjeta rechazada", entry.getString("log"));
        assertTrue(entry.getString("data").length() > 0);
    }

    @Test
    public void disabledOrBelowTheMode_sendsNothing() throws Exception {
        logs = LogServer.start(LogServer.PORT);
        enable(0, "DEBUG");
        LOG.error3(RemoteLogTest.class, "pago", "no enviado", app, new IllegalStateException("x"));
        enable(1, "ERROR");
        LOG.info3(RemoteLogTest.class, "pago", "no enviado", app);
        waitForEntries(1, 2);
        assertEquals(0, logs.entries.size());
    }

    @Test
    public void withoutTheService_theKeyIsNotKept_andAFailedSendIsRetriedAfterTwoSeconds() throws Exception {
        enable(1, "ERROR");
        LOG.error3(RemoteLogTest.class, "pago", "sin clave", app, new IllegalStateException("x"));
        waitForEntries(1, 2);
        assertEquals("", app.getSharedPreferences("publicKey", Context.MODE_PRIVATE).getString("keyValue", ""));

        logs = LogServer.start(LogServer.PORT);
        LOG.error3(RemoteLogTest.class, "pago", "clave", app, new IllegalStateException("x"));
        waitForEntries(1, 6);
        sentWhileTheServiceIsDown("reintento");
        // After that success, a later failure is retried after two seconds again.
        sentWhileTheServiceIsDown("otro");
    }

    /** The service is down when the entry is sent and back half a second later: the retry delivers the entry. */
    private void sentWhileTheServiceIsDown(String description) throws Exception {
        logs.stop();
        LOG.error3(RemoteLogTest.class, "pago", description, app, new IllegalStateException("x"));
        Thread.sleep(500);
        logs = LogServer.start(LogServer.PORT);
        waitForEntries(1, 6);
        assertEquals(1, logs.entries.size());
        assertTrue(logs.entries.get(0).contains(description));
    }
}
