/*
 * Follows push messages from delivery to what the user sees. push() feeds a messaging intent to
 * NotificationsPlugin.MessagingService and runs the jobs it schedules. Each test then checks the
 * activity started, the notification posted or the service queued. The extra's key chooses the
 * path: data, vcu, mpcu, mpcuEfectivo, ecu and tcu payloads each lead to their own screen or
 * notification, while a message with a type key goes to the wallet's push handler service. Whether
 * the host screen is running or stopped decides between opening a screen and posting a
 * notification, so toBackground() must run before any push that should notify.
 */
package com.cysavia.nativeextension.plugins.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysavia.nativeextension.plugins.envivo.notifications.EnvivoMapsActivity;
import com.cysavia.nativeextension.plugins.envivo.notifications.NotificationV200Activity;
import com.google.android.gms.maps.model.LatLng;

import es.obvatro.mpa.gcm.Foreground;
import es.obvatro.mpa.gcm.PushNotificationHandler;

import host.WebAppHost;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Push messages, delivered through the push service's stand-in to the app's receiving service,
 * from their product's receiver and job to the notification or screen the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A payment in the short-key form the screens read: i is the amount, c the merchant, f the
     * date and time, A the authorization number, cn the concept and r the result. Tests vary it
     * with String.replace.
     */
    private static final String PAYMENT = "{\"i\":\"12.5\",\"c\":\"Supermercado Sol\",\"f\":\"15/12/2026 18:30\","
            + "\"ac\":\"1\",\"A\":\"123456\",\"cn\":\"Compra semanal\",\"r\":\"0\"}";
    private ServerSocket webServer;
    private ActivityController<WebAppHost> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        webServer = new ServerSocket(8092);
        // A new process: the foreground tracker follows this test's application.
        ReflectionHelpers.setStaticField(Foreground.class, "instance", null);
        controller = WebAppHost.launch();
        app = RuntimeEnvironment.getApplication();
        // Activities started during launch are cleared, so each test sees only what its pushes
        // start.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        webServer.close();
        controller.destroy();
    }

    @Test
    public void services_inTheForegroundOpensTheMessage_inTheBackgroundNotifies_andOkOpensTheOperation() {
        String data = "{\"alert\":\"Has recibido una transferencia\",\"operacion\":\"OP123\"}";
        // With the host in the foreground, the data message opens the notification screen
        // directly.
        push("data", data);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(com.cysavia.nativeextension.plugins.services.notifications.NotificationActivity.class.getName(),
                shown.getComponent().getClassName());

        toBackground();
        push("data", data);
        Notification notification = posted();
        // In the background, the same message is posted as a notification on channel "1", with the
        // alert as its text.
        assertEquals("1", notification.getChannelId());
        assertEquals("Has recibido una transferencia", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's content intent is built into the screen, as tapping the notification
        // would.
        Activity screen = Robolectric.buildActivity(com.cysavia.nativeextension.plugins.services.notifications.NotificationActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Has recibido una transferencia", shadowOf(dialog).getMessage().toString());
        // The positive button opens the web view action for the operation; the main looper is
        // idled so that the start is recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent webView = shadowOf(screen).getNextStartedActivity();
        assertEquals("es.obvatro.cysavia2091appstore.CYSAVIA_WEBVIEW_ACTION", webView.getAction());
        // The operacion value becomes the ClrSysRef query parameter of the notification page URL,
        // which carries the notifications: prefix.
        assertEquals("notifications:http://127.0.0.1:8092/app/notificacion.html?ClrSysRef=OP123",
                webView.getStringExtra("EXTRA_NOTIFICATION_URL"));
    }

    @Test
    public void vini_showsThePaymentTicket() throws Exception {
        // The payloads of vcu, mpcu, mpcuEfectivo, ecu and tcu messages are URL-encoded JSON.
        push("vcu", URLEncoder.encode(PAYMENT, "UTF-8"));
        ActivityController<com.cysavia.nativeextension.plugins.vini.notifications.NotificationActivity> shown = Robolectric.buildActivity(
                com.cysavia.nativeextension.plugins.vini.notifications.NotificationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity screen = shown.get();
        assertEquals("Supermercado Sol", text(screen, "cysavia_vini_ticket_mechant"));
        // The amount 12.5 is shown with a decimal comma, two decimals and the euro sign: 12,50€.
        assertEquals("12,50€", text(screen, "cysavia_vini_ticket_amount"));
        assertEquals("15/12/2026 18:30", text(screen, "cysavia_vini_ticket_datetime"));
        assertEquals("123456", text(screen, "cysavia_vini_ticket_authorization_number"));
        assertEquals("Compra semanal", text(screen, "cysavia_vini_notification_payment_concept"));
        // An r of 0 shows the success layout.
        assertEquals(View.VISIBLE, view(screen, "cysavia_vini_notification_layout_success").getVisibility());

        // A later payment reaches the open screen, which shows it instead of the first.
        shown.newIntent(new Intent().putExtra("EXTRA_PAYMENT", URLEncoder.encode(PAYMENT.replace("12.5", "3.2"), "UTF-8")));
        assertEquals("3,20€", text(screen, "cysavia_vini_ticket_amount"));
    }

    @Test
    public void masterpass_savesThePayment_opensItsPageInTheWebView_andThePageReadsItOnce() throws Exception {
        WebAppHost host = controller.get();
        // configureSecurity comes first because its AgtSsnId becomes the query of the page URL
        // opened below.
        host.call("configureSecurity", "s1", "{\"UsrId\":\"12345678Z\",\"AgtSsnId\":\"A1B2\",\"Lang\":\"es\"}");
        push("mpcu", URLEncoder.encode("{\"i\":\"12.50\",\"d\":\"EUR\",\"c\":\"Supermercado Sol\",\"f\":\"15/12/2026\"}", "UTF-8"));

        Intent webView = shadowOf(app).getNextStartedActivity();
        assertEquals("es.obvatro.cysavia2091appstore.CYSAVIA_WEBVIEW_ACTION", webView.getAction());
        // The page URL travels in EXTRA_NOTIFICATION_MASTERPASS_URL with the notifications:
        // prefix.
        assertEquals("notifications:http://127.0.0.1:8092/app/masterpass/index.html?AgtSsnId=A1B2", webView.getStringExtra("EXTRA_NOTIFICATION_MASTERPASS_URL"));
        String payment = host.call("masterpass.getMasterPassPayment", "m1", "{}");
        assertTrue(payment, payment.contains("importe") && payment.contains("12.50") && payment.contains("Supermercado Sol"));
        // The saved payment is handed out once: a second read answers an empty success.
        assertEquals("NativeWrapper.executeSuccess('m2', )", host.call("masterpass.getMasterPassPayment", "m2", "{}"));
    }

    @Test
    public void masterpassEfectivo_inTheBackgroundNotifies_andShowsTheFailure() throws Exception {
        toBackground();
        // r becomes 5 and a t text is added, which turns the ticket into a failure.
        push("mpcuEfectivo", URLEncoder.encode(PAYMENT.replace("\"r\":\"0\"", "\"r\":\"5\",\"t\":\"Saldo insuficiente\""), "UTF-8"));
        Notification notification = posted();
        // This message posts on channel "4", not "1".
        assertEquals("4", notification.getChannelId());

        ActivityController<com.cysavia.nativeextension.plugins.masterpass.notifications.NotificationActivity> shown = Robolectric.buildActivity(
                com.cysavia.nativeextension.plugins.masterpass.notifications.NotificationActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        Activity screen = shown.get();
        assertEquals("12,50€", text(screen, "cysavia_mpcu_efectivo_ticket_amount"));
        assertEquals(View.GONE, view(screen, "cysavia_mpcu_efectivo_notification_layout_success").getVisibility());
        // The failure line ends with ' : ' followed by the t text.
        assertTrue(text(screen, "cysavia_mpcu_efectivo_notification_payment_failure").endsWith(" : Saldo insuficiente"));

        // A later payment reaches the open screen, which shows it instead of the first.
        shown.newIntent(new Intent().putExtra("EXTRA_PAYMENT", URLEncoder.encode(PAYMENT.replace("12.5", "3.2"), "UTF-8")));
        assertEquals("3,20€", text(screen, "cysavia_mpcu_efectivo_ticket_amount"));
    }

    @Test
    public void envivo_showsTheOperation_andItsEditAndLocationActionsWork() throws Exception {
        // With E set to 0020, the V200 screen shows its devolucion title.
        push("ecu", URLEncoder.encode("{\"E\":\"0020\",\"i\":\"12.50\",\"c\":\"Supermercado Sol\",\"f\":\"15/12/2026 18:30\","
                + "\"ac\":\"Alimentación\",\"r\":\"0\"}", "UTF-8"));
        ActivityController<NotificationV200Activity> v200 = Robolectric.buildActivity(NotificationV200Activity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        NotificationV200Activity screen = v200.get();
        assertEquals(screen.getString(com.cysavia.nativeextension.plugins.envivo.R.string.envivo_v200_notification_activity_title_devolucion),
                text(screen, "cysavia_envivo_bar_title"));
        assertEquals("Supermercado Sol", text(screen, "envivo_ticket_tv_merchant"));
        // Only the date part of f is shown: 15/12/2026 18:30 gives 15/12/2026.
        assertEquals("15/12/2026", text(screen, "envivo_tv_date"));
        // A later operation reaches the open screen, which shows it instead of the first.
        v200.newIntent(new Intent().putExtra("EXTRA_PAYMENT", URLEncoder.encode("{\"E\":\"0020\",\"i\":\"3.20\",\"c\":\"Cafe Luna\","
                + "\"f\":\"16/12/2026 09:00\",\"ac\":\"Ocio\",\"r\":\"0\"}", "UTF-8")));
        assertEquals("Cafe Luna", text(screen, "envivo_ticket_tv_merchant"));

        // The concept editor stays hidden until accion_editar is pressed, which shows the tv_ok
        // button.
        assertEquals(View.GONE, view(screen, "envivo_ticket_concept_edit").getVisibility());
        view(screen, "accion_editar").performClick();
        assertEquals(View.VISIBLE, view(screen, "tv_ok").getVisibility());
        ((EditText) view(screen, "envivo_ticket_concept_edit")).setText("Cena");
        // tv_ok copies the edited text into the concept label.
        view(screen, "tv_ok").performClick();
        assertEquals("Cena", text(screen, "envivo_ticket_concept"));

        view(screen, "accion_ubicacion").performClick();
        Intent map = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EnvivoMapsActivity.class.getName(), map.getComponent().getClassName());
        File picture = new File("src/main/res/drawable/ic_fixed_marker.png");
        // The map's result carries the address, position, zoom and a snapshot file URI; only the
        // address is checked on screen.
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("direccion", "Calle Mayor 1, Madrid")
                .putExtra("latLng", new LatLng(40.4168, -3.7038)).putExtra("zoom", 17f)
                .putExtra("snapshot", Uri.fromFile(picture.getAbsoluteFile())));
        assertEquals("Calle Mayor 1, Madrid", text(screen, "envivo_ticket_tv_address"));
    }

    @Test
    public void hce_reachesTheWalletsPushHandler_whichAppliesTheLoggerSettings_andNotifiesAPaymentThatOutlivesTheService() throws Exception {
        // A message with a type key and raw data starts the wallet's handler service instead of a
        // screen.
        push("type", "074", "data", "{\"a\":\"1\",\"n\":\"d\"}");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushNotificationHandler.class.getName(), service.getComponent().getClassName());
        // The handler is driven through create, one start command and destroy, the life of a
        // single delivery.
        Robolectric.buildService(PushNotificationHandler.class, service).create().startCommand(0, 1).destroy();
        // The data's a of 1 and n of d end up as lActivation 1 and lMode DEBUG, in two separate
        // preference files.
        assertEquals(1, app.getSharedPreferences("log", Context.MODE_PRIVATE).getInt("lActivation", 0));
        assertEquals("DEBUG", app.getSharedPreferences("logMode", Context.MODE_PRIVATE).getString("lMode", null));

        // A payment's confirmation in the background stays notified once the service has stopped.
        toBackground();
        // tcu confirmations reach the same handler service, which posts its notification before it
        // is destroyed.
        push("tcu", URLEncoder.encode("{\"importe\":300,\"comercio\":\"Cafe Sol\",\"divisa\":\"0978\",\"result\":1}", "UTF-8"));
        Robolectric.buildService(PushNotificationHandler.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).destroy();
        // The importe of 300 is shown with two decimals as 300,00, and a result of 1 makes the
        // text say the payment was refused.
        assertEquals("El pago de 300,00 EUR en Cafe Sol ha sido denegado", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void malformedPayloads_showNothing_andTheirScreensFinish() {
        // Truncated JSON in a data message starts no screen.
        push("data", "{\"alert\":");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Screens given an unparsable EXTRA_PAYMENT finish during setup instead of showing a
        // ticket.
        assertTrue(Robolectric.buildActivity(com.cysavia.nativeextension.plugins.vini.notifications.NotificationActivity.class,
                new Intent().putExtra("EXTRA_PAYMENT", "{no json")).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(NotificationV200Activity.class,
                new Intent().putExtra("EXTRA_PAYMENT", "{no json")).setup().get().isFinishing());
    }

    /** The push service delivers a message with this data, and the jobs it schedules run. */
    private void push(String... keysAndValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments come in key and value pairs, so an odd count would index past the end of the
        // array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The service is started once with the message intent, as one delivery would be.
        Robolectric.buildService(NotificationsPlugin.MessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The pending jobs are read once, so a job scheduled while these run stays pending and is
        // not run here.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Each job is cancelled before it runs, so it is not left pending for a later push.
            scheduler.cancel(job.getId());
            try {
                JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
                // JobParameters has no public constructor, so one is built by reflection with the
                // job's id and extras and nulls or defaults elsewhere, and onStartJob is called on
                // it directly. The parameter list must match the constructor of the platform the
                // tests run on.
                service.onStartJob(ReflectionHelpers.callConstructor(JobParameters.class,
                        ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                        ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                        ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                        ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                        ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                        ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                        ClassParameter.from(Network.class, null)));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Idling again lets any work the jobs posted to the main looper finish before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification the app posted. */
    private Notification posted() {
        // Takes the first active notification; a test that posts none fails here on an empty
        // array.
        return app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
    }

    /** The user leaves the app: its screen stops and the app counts as in the background. */
    private void toBackground() {
        controller.pause().stop();
        // Advancing the clock by a second lets any work delayed after the stop run before the next
        // push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cleared so that later checks see only activities started after the app went to the
        // background.
        shadowOf(app).clearNextStartedActivities();
    }

    private static View view(Activity screen, String id) {
        // Views are found by resource name in the screen's package; an unknown name gives id 0 and
        // a null view.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static String text(Activity screen, String id) {
        // The view must be a TextView, and its text is returned as a plain string.
        return ((TextView) view(screen, id)).getText().toString();
    }
}
