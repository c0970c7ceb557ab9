/*
 * Exercises CardActivity, the payment screen, reached in three ways: from the notification
 * PushNotificationHandler posts for a pushed payment confirmation, from intents carrying the
 * terminal's outcome, and directly with NFC switched off. Before each test the wallet starts
 * fresh, with NFC and card emulation on and no screen of the app seen yet; tests that need a card
 * register and provision one through WalletTest. Most screens are only created, because the resume
 * test shows the integrity check closing the screen at resume in this build. Push services built
 * by confirmation are kept so they can be destroyed after the test.
 */
package es.obvatro.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;
import com.sylatix.mcbp.lde.WalletTest;

import es.obvatro.mpa.R;
import es.obvatro.mpa.gcm.Foreground;
import es.obvatro.mpa.gcm.PushNotificationHandler;

import host.AppHost;

import java.net.URLEncoder;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The payment screen as a push payment confirmation opens it; its resume runs the integrity check.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    /**
     * Push services started by confirmation; endProcess destroys them before ending the process.
     */
    private final List<ServiceController<PushNotificationHandler>> pushServices = new ArrayList<>();

    @Before
    public void walletStarted() throws Exception {
        AppHost.freshWallet();
        // A new process: no screen of the app has been seen yet.
        ReflectionHelpers.setStaticField(Foreground.class, "instance", null);
        // Registered before any screen is built, as CardListActivityTest does.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A phone that pays by contactless: NFC with card emulation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        // Starts the SDK without registering it; tests that need a card call register and
        // provision themselves.
        WalletTest.start(new byte[] {1, 2, 3});
    }

    @After
    public void endProcess() throws Exception {
        // The push services stop listening to the wallet.
        pushServices.forEach(ServiceController::destroy);
        AppHost.endProcess();
    }

    @Test
    public void aConfirmedPayment_isNotified_andItsTicketShowsMerchantAmountAndAuthorisation_aDeniedOneItsCause() throws Exception {
        // A result of 0 is an approved payment.
        ActivityController<CardActivity> approved = confirmation(
                "{\"importe\":12.5,\"comercio\":\"Cafe Sol\",\"divisa\":\"0978\",\"fechaHora\":\"17/12/2026 10:00\",\"numAutorizacion\":\"A1B2\",\"result\":0}");
        Notification notified = lastNotification();
        // The amount 12.5 in currency 0978 is expected as 12,50 EUR, with two decimals and a
        // comma.
        assertEquals("El pago de 12,50 EUR en Cafe Sol se ha realizado", notified.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CardActivity ticket = approved.get();
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.ceca_hce_card_layout_ticket).getVisibility());
        assertEquals("Cafe Sol", text(ticket, R.id.ceca_hce_ticket_mechant));
        assertEquals("12,50 EUR", text(ticket, R.id.ceca_hce_ticket_amount));
        assertEquals("A1B2", text(ticket, R.id.ceca_hce_ticket_authorization_number));

        // A result of 1 is a denial, and textoDenegacion carries its cause.
        CardActivity denied = confirmation("{\"importe\":80,\"comercio\":\"Cafe Sol\",\"divisa\":\"0978\",\"fechaHora\":\"17/12/2026 10:00\","
                + "\"result\":1,\"textoDenegacion\":\"Saldo insuficiente\"}").get();
        assertEquals(View.VISIBLE, denied.findViewById(R.id.ceca_hce_card_layout_failure).getVisibility());
        // The cause follows the failure text after " : ".
        assertEquals(denied.getString(R.string.ceca_hce_ticket_failure) + " : Saldo insuficiente", text(denied, R.id.ceca_hce_card_payment_failure));
    }

    /**
     * Unlike the other tests, this one starts and resumes the screen, which runs the integrity
     * check.
     */
    @Test
    public void theIntegrityCheckRefusesThisBuild_atTheResume_andTheScreenClosesCancelled() throws Exception {
        CardActivity screen = confirmation("{\"importe\":12.5,\"comercio\":\"Cafe Sol\",\"divisa\":\"0978\",\"fechaHora\":\"17/12/2026 10:00\",\"result\":0}")
                .start().resume().get();
        assertTrue(screen.isFinishing());
        // The result carries the refusal's description under EXTRA_ERROR_DESCRIPTION.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("Security tests failure", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_ERROR_DESCRIPTION"));
    }

    @Test
    public void theTerminalsOutcome_showsOnThePaymentScreen_andBackLeavesTheApp() throws Exception {
        WalletTest.register();
        WalletTest.provision("card-1", WalletTest.PROFILE);
        // What DefaultHceService starts once the terminal has paid after the PIN online.
        CardActivity online = outcome(new Intent().setAction("onlinePin").putExtra("amount", "000000002500").putExtra("currency", "0978"));
        assertEquals(View.VISIBLE, online.findViewById(R.id.ceca_hce_card_layout_perform_online).getVisibility());
        // The amount extra has 12 digits in cents: 000000002500 is 2500, shown as 25,00 EUR.
        assertEquals("25,00 EUR", text(online, R.id.ceca_hce_card_payment_amount_text));
        // ... and where the card had no session keys left.
        CardActivity noTokens = outcome(new Intent().setAction("noPin").putExtra("EXTRA_ERROR_DESCRIPTION", "ERROR_TOKENS"));
        assertEquals(View.VISIBLE, noTokens.findViewById(R.id.ceca_hce_card_layout_failure).getVisibility());
        // ERROR_TOKENS selects the insufficient-tokens message in the failure layout.
        assertEquals(noTokens.getString(R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment), text(noTokens, R.id.ceca_hce_card_payment_failure));

        // Back finishes the payment screen and starts ExitActivity instead of returning to an
        // earlier screen.
        online.onBackPressed();
        assertTrue(online.isFinishing());
        assertEquals(ExitActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The error that arrives after the screen has finished still sets paymentState to
     * FINGERPRINT_ERROR, but it must not open a dialog on the closing screen.
     */
    @Test
    public void aFingerprintErrorReachingAClosingScreen_showsNoDialog() throws Exception {
        WalletTest.register();
        WalletTest.provision("card-1", WalletTest.PROFILE);
        CardActivity screen = outcome(new Intent().setAction("noPin").putExtra("EXTRA_ERROR_DESCRIPTION", "ERROR_TOKENS"));
        // The card asked for the fingerprint, then the screen closed before the reader's error arrived.
        screen.cardEventListener.onComplete();
        screen.finish();
        screen.cardEventListener.onError("Huella no reconocida");
        assertEquals(CardActivity.PaymentState.FINGERPRINT_ERROR, screen.paymentState);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * With NFC switched off, the screen asks at start to turn it on, and Accept opens the NFC
     * settings.
     */
    @Test
    public void nfcSwitchedOff_thePaymentScreenAsksToSwitchItOn_inTheSettings() throws Exception {
        WalletTest.register();
        WalletTest.provision("card-1", WalletTest.PROFILE);
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardActivity.class)
                .setAction("firstTap").putExtra("amount", "000000001000").putExtra("currency", "0978").putExtra("current_card_used", "card-1")).setup();
        CardActivity screen = controller.get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.ceca_hce_nfc_not_enabled), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Paused, the screen stops listening to the wallet.
        controller.pause();
    }

    /**
     * Only create() runs, so the integrity check at resume cannot close the screen before its
     * layouts are checked; every outcome is for card-1.
     */
    private static CardActivity outcome(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("current_card_used", "card-1");
        return Robolectric.buildActivity(CardActivity.class, intent).create().get();
    }

    /** The push of a payment's confirmation, with the app in the background: its notification opens the screen. */
    private ActivityController<CardActivity> confirmation(String json) throws Exception {
        // tcu carries the JSON URL-encoded, as a push delivers it. Running create and then
        // startCommand makes the handler handle the push once and post the notification.
        pushServices.add(Robolectric.buildService(PushNotificationHandler.class, new Intent().putExtra("tcu", URLEncoder.encode(json, "UTF-8")))
                .create().startCommand(0, 1));
        // The notification's content intent is a PendingIntent, and its saved intent is what a tap
        // would open.
        Intent open = shadowOf(lastNotification().contentIntent).getSavedIntent();
        return Robolectric.buildActivity(CardActivity.class, open).create();
    }

    /**
     * Returns the notification posted most recently; each call to confirmation posts one.
     */
    private static Notification lastNotification() {
        List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
