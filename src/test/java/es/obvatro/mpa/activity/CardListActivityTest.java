/*
 * Exercises CardListActivity, the card chooser for a direct payment. With no cards it says so.
 * Otherwise it asks for the mobile PIN, or for a fingerprint when one is enrolled, before showing
 * the cards; it times out when left idle, starts CardActivity when Pay is tapped, and closes when
 * the terminal starts a payment. walletWithACard builds the shared state before the screen is
 * created: SDK started and registered, one card provisioned, fingerprint flag set. Each test
 * starts from a fresh wallet and ends the process afterwards.
 */
package es.obvatro.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylatix.mcbp.lde.LdeRecord;
import com.sylatix.mcbp.lde.WalletTest;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.MPAConfigurationBuilder;
import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.widgets.CodeInput;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * The direct payment's card chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    @Before
    public void freshInstall() throws Exception {
        AppHost.freshWallet();
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    @Test
    public void aWalletWithoutCards_saysSo_andAcceptCloses() throws Exception {
        // Started and registered by hand with the same record that WalletTest.register writes, but
        // with no card provisioned.
        MPApplication.setConfiguration(new MPAConfigurationBuilder()
                .setParameters("http://127.0.0.1:8093/cms", "push-token-1", new byte[] {1, 2, 3}, new long[] {11L}).build());
        McbpSdk.getInstance().getServices().getLdeStore().initialize(
                new LdeRecord(HexBytes.fromHex("0A0B0C"), HexBytes.fromHex("01020304"), "http://127.0.0.1:8093/rns"));

        CardListActivity screen = Robolectric.buildActivity(CardListActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ceca_hce_no_cards_available_for_payment),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accept on the no-cards dialog closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMobilePin_showsTheCards_payOpensThePaymentScreen_andIdlingTimesOut() throws Exception {
        CardListActivity screen = walletWithACard();
        // Without a fingerprint, the PIN pad shows first and the card list stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ceca_hce_card_layout_pinpad).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ceca_hce_card_list_layout).getVisibility());
        CodeInput pad = screen.findViewById(R.id.ceca_hce_card_pinpad);
        // Taps 1, 2, 3, 4 and OK, letting 300 ms of main-thread time pass after each tap so the
        // pad's posted work runs.
        for (int key : new int[] {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.ok}) {
            pad.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }

        assertEquals(View.VISIBLE, screen.findViewById(R.id.ceca_hce_card_list_layout).getVisibility());
        assertEquals("5413330089010434", ((TextView) screen.findViewById(R.id.ceca_hce_card_list_pan)).getText().toString());
        // 40 seconds of idle main-thread time is enough for the list's timeout dialog to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(screen.getString(R.string.ceca_hce_card_list_timeout_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The Pay button still starts the payment screen after the timeout dialog has appeared.
        screen.findViewById(R.id.ceca_hce_card_list_pay_button).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen receives the action directPayment and the chosen card's token id.
        assertEquals("directPayment", payment.getAction());
        assertEquals("card-1", payment.getStringExtra("current_card_used"));
    }

    @Test
    public void anEnrolledFingerprint_takesThePlaceOfThePin_andAnUnknownFingerIsSaid() throws Exception {
        // The fingerprint path needs the device feature, a secure keyguard, detected hardware and
        // one enrolled print, plus the wallet's own enrolled flag, which is passed to
        // walletWithACard.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        CardListActivity screen = walletWithACard(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ceca_hce_card_layout_fingerprint).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ceca_hce_card_layout_pinpad).getVisibility());

        // A failed read shows fingerprint_failed in the status line of the fingerprint dialog.
        reader.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.ceca_hce_fingerprint_failed), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.ceca_hce_fingerprint_status)).getText().toString());
        // A matching print then opens the card list.
        reader.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ceca_hce_card_list_layout).getVisibility());
    }

    @Test
    public void theTerminalStartingAPayment_closesTheCardList() throws Exception {
        CardListActivity screen = walletWithACard();
        // What DefaultHceService broadcasts on each command of the terminal.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sylatix.mcbp.hce.StartPaymentReceiver"));
        // The broadcast is delivered on the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private static CardListActivity walletWithACard() throws Exception {
        return walletWithACard(false);
    }

    private static CardListActivity walletWithACard(boolean fingerprintEnrolled) throws Exception {
        // Android creates the library's provider, through which Picasso finds its context, at the start of the process.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        WalletTest.start(new byte[] {1, 2, 3});
        WalletTest.register();
        WalletTest.provision("card-1", WalletTest.PROFILE);
        // The flag is set before the screen is built, so it is in place when the screen starts.
        WalletState.setFingerprintEnrolled(fingerprintEnrolled);
        CardListActivity screen = Robolectric.buildActivity(CardListActivity.class).setup().get();
        // Runs the work the screen posted while starting, so the caller sees its settled layout.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
