/*
 * Drives the wallet SDK end to end under Robolectric. Each test starts the SDK through start(),
 * which hands MPApplication a configuration. register() and provision() then write straight into
 * the SDK's LDE store what the CMS's registration and provisioning leave there. Every test begins
 * with AppHost.freshWallet() and ends with AppHost.endProcess(), so what one step of a test hands
 * to a later one is only what the SDK persisted. Tests that talk to the CMS run a local CmsServer
 * on the port that start() puts in the CMS URL, and poll its recorded requests because the SDK
 * sends them off the test thread.
 */
package com.sylatix.mcbp.lde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.cardemulation.CardEmulation;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.card.ContactlessCardImpl;
import com.sylatix.mcbp.card.profile.DigitizedCardProfile;
import com.sylatix.mcbp.events.CardActions;
import com.sylatix.mcbp.result.CardOperationCallback;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.e.JsonConverter;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.MPAConfiguration;
import es.obvatro.mpa.MPAConfigurationBuilder;
import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.activity.SettingDefaultActivity;

import cms.CmsServer;

import es.obvatro.mpa.models.ErrorReport;

import host.AppHost;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet's SDK as MPApplication.setConfiguration starts it: its local data engine, the card
 * list and the default card.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** A card profile in the CMS's JSON form. */
    public static final String PROFILE = "{\"cardMetadata\":\"card-meta\",\"cardSystem\":\"MASTERCARD\","
            + "\"contactlessSupported\":true,\"remotePaymentSupported\":true,"
            + "\"mppliteModule\":{\"remotePaymentData\":{\"pan\":\"5413330089010434\",\"panSequenceNumber\":\"01\"},"
            + "\"contactlessPaymentData\":{\"aid\":\"A0000000041010\",\"records\":[{\"recordNumber\":\"01\",\"sfi\":\"01\","
            + "\"recordValue\":\"70125A0854133300890104345F24032812315F280207245F340101\"}]}},"
            + "\"businessLogicModule\":{\"brand\":\"Mastercard\",\"brandIcon\":\"mc\",\"cardLayoutDescription\":\"\","
            + "\"cardholderValidators\":{\"cardholderValidators\":\"CDCVM\"},"
            + "\"mChipCvmIssuerOptions\":{\"PIN_NotRequiredLowLimit\":20.0,\"PIN_NotRequiredLimit\":50.0}}}";

    /**
     * Runs before every test, so no test sees the store, preferences or SDK instance that an
     * earlier one left.
     */
    @Before
    public void freshInstall() throws Exception {
        AppHost.freshWallet();
    }

    /**
     * Also called in the middle of tests to end the process, so that a later start() reads only
     * what was persisted.
     */
    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    /**
     * The store is available as soon as start() runs, but the wallet counts as activated only
     * after register() writes the LdeRecord.
     */
    @Test
    public void start_initialisesTheStore_registrationActivates_andTheNextStartReadsItBack() throws Exception {
        start(new byte[] {1, 2, 3});
        assertTrue(McbpSdk.getInstance().getServices().getLdeStore().isAvailable());
        assertFalse("not registered with the CMS yet", MPApplication.isActivated());
        register();
        assertTrue(MPApplication.isActivated());

        // After the process ends, setConfiguration(null) is expected to start from what the first
        // start persisted: isActivated still reads true although the record is not written again.
        endProcess();
        MPApplication.setConfiguration(null);
        assertTrue(MPApplication.isActivated());
    }

    @Test
    public void cards_listWithTheirProfile_noneWhenEmpty_andAnotherProtectorIsRefused() throws Exception {
        start(new byte[] {1, 2, 3});
        register();
        // On a registered store with nothing provisioned, loadCards(false) gives an empty list
        // rather than an error.
        assertEquals(0, McbpSdk.getInstance().getBusinessLogic().loadCards(false).size());

        provision("card-1");
        List<ContactlessCard> cards = McbpSdk.getInstance().getBusinessLogic().loadCards(false);
        assertEquals(1, cards.size());
        ContactlessCardImpl card = (ContactlessCardImpl) cards.get(0);
        assertEquals("card-1", card.getTokenId());
        assertEquals("5413330089010434", card.getPan());
        assertEquals("12/2028", card.getExpiryDate());
        // The profile's PIN limits of 20.0 and 50.0 are expected back as 2000 and 5000, that is,
        // in hundredths.
        assertEquals(2000, card.getMinLimit());
        assertEquals(5000, card.getMaxLimit());
        // A newly provisioned card is expected to report a count of zero.
        assertEquals(0, card.getCount());

        endProcess();
        // The same store started with the protector {9, 9, 9} instead of {1, 2, 3} is refused with
        // LdeNotInitializedException instead of being read.
        start(new byte[] {9, 9, 9});
        assertThrows(LdeNotInitializedException.class, () -> McbpSdk.getInstance().getBusinessLogic().loadCards(false));
    }

    /**
     * Both NFC features are switched on first. activateCard is expected to persist the choice and
     * then ask Android to make the wallet the default payment service.
     */
    @Test
    public void defaultCard_persists_andAsksAndroidForTheDefaultPaymentService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        start(new byte[] {1, 2, 3});
        register();
        provision("card-1");
        ContactlessCard card = McbpSdk.getInstance().getBusinessLogic().loadCards(false).get(0);
        List<String> answers = new ArrayList<>();
        // Records which callback ran: onStart adds "default" and onEnd adds "refused", so the
        // final checks can tell an accepted change from a refused one.
        CardOperationCallback callback = new CardOperationCallback() {
            @Override public void onStart() { answers.add("default"); }
            @Override public void onEnd() { answers.add("refused"); }
        };
        McbpSdk.getInstance().getBusinessLogic().getCardStore().activateCard(card, callback);

        // The card's token id is already persisted under KEY_DEFAULT_CONTACTLESS in
        // PREFERENCE_DEFAULT_CARD before Android has answered.
        assertEquals("card-1", app.getSharedPreferences("PREFERENCE_DEFAULT_CARD", 0).getString("KEY_DEFAULT_CONTACTLESS", null));
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingDefaultActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(CardEmulation.CATEGORY_PAYMENT, asked.getStringExtra(CardEmulation.EXTRA_CATEGORY));
        // The screen asks Android to change the default payment service, and tells the SDK the answer.
        SettingDefaultActivity screen = Robolectric.buildActivity(SettingDefaultActivity.class, asked).setup().get();
        Intent change = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CardEmulation.ACTION_CHANGE_DEFAULT, change.getAction());
        // A RESULT_OK answer must reach the SDK as onStart only, which is why answers ends up
        // holding just "default".
        shadowOf(screen).receiveResult(change, Activity.RESULT_OK, null);
        assertEquals(List.of("default"), answers);
        assertTrue(screen.isFinishing());
        assertEquals("card-1", McbpSdk.getInstance().getBusinessLogic().getCardStore().getDefaultCard().getTokenId());
    }

    /**
     * The report goes out off the test thread, so the server is polled for it instead of being
     * checked at once.
     */
    @Test
    public void errorReport_reachesTheCms_withItsFields() throws Exception {
        CmsServer cms = CmsServer.start(CmsServer.PORT);
        try {
            start(new byte[] {1, 2, 3});
            register();
            McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("7541", RuntimeEnvironment.getApplication(),
                    "16/12/2026", "1", "Can't get card in HCEService", "1"));
            // Waits at most 50 rounds of 100 ms, about 5 seconds, and leaves the loop as soon as
            // the first report arrives.
            for (int wait = 0; wait < 50 && cms.errorReports.isEmpty(); wait++) {
                AppHost.pause(100);
            }
            Map<String, String> report = cms.errorReports.get(0);
            assertEquals("7541", report.get("error_id"));
            // mpaid is the id 0A0B0C that register() wrote into the LdeRecord, so the report is
            // tagged with the registered wallet.
            assertEquals("0A0B0C", report.get("mpaid"));
            assertEquals("Can't get card in HCEService", report.get("description"));
        } finally {
            // Stopping the server in finally frees CmsServer.PORT for the next test even when an
            // assertion fails.
            cms.stop();
        }
    }

    /**
     * Two back-to-back token requests for one card must reach the CMS as a single replenish
     * request.
     */
    @Test
    public void cardOutOfTokens_asksTheCmsForMore_oncePerInterval() throws Exception {
        CmsServer cms = CmsServer.start(CmsServer.PORT);
        try {
            start(new byte[] {1, 2, 3});
            register();
            provision("card-1");
            ContactlessCard card = McbpSdk.getInstance().getBusinessLogic().loadCards(false).get(0);
            CardActions.requestTokens(card);
            CardActions.requestTokens(card);
            for (int wait = 0; wait < 50 && cms.replenishRequests.isEmpty(); wait++) {
                AppHost.pause(100);
            }
            // The extra 300 ms gives a second request, if one were sent, time to arrive before the
            // list is checked for exactly one entry.
            AppHost.pause(300);
            assertEquals(List.of("card-1"), cms.replenishRequests);
        } finally {
            cms.stop();
        }
    }

    /**
     * Points the CMS URL at the local CmsServer's port and sets a fixed push token and app
     * signature values. The protector bytes are read back as the MPA key, and a store started
     * under one protector is refused under another.
     */
    public static void start(byte[] protector) {
        MPAConfiguration configuration = new MPAConfigurationBuilder()
                .setParameters("http://127.0.0.1:" + CmsServer.PORT + "/cms", "push-token-1", protector, new long[] {11L, 22L})
                .build();
        MPApplication.setConfiguration(configuration);
    }

    /** What the registration with the CMS leaves in the store. */
    public static void register() throws Exception {
        // The record carries the wallet id 0A0B0C, which later reaches the CMS as mpaid, and an
        // RNS URL; writing it is what turns isActivated true.
        McbpSdk.getInstance().getServices().getLdeStore().initialize(
                new LdeRecord(HexBytes.fromHex("0A0B0C"), HexBytes.fromHex("01020304"), "http://127.0.0.1:8093/rns"));
    }

    /** What the CMS's card provisioning leaves in the store. */
    private static void provision(String cardId) throws Exception {
        // Uses PROFILE, the one card profile most tests need.
        provision(cardId, PROFILE);
    }

    /**
     * Parses the JSON the way a CMS profile is read and hands it to the store as provisioned under
     * cardId. The store is cast to LdeStore because provisionProfile is called on that type.
     */
    public static void provision(String cardId, String json) throws Exception {
        // Kept in a local variable so the anonymous CardProfileSource below can return it. The
        // JSON is read as UTF-8 bytes.
        DigitizedCardProfile profile = new JsonConverter<>(DigitizedCardProfile.class).deserialize(json.getBytes(StandardCharsets.UTF_8));
        ((LdeStore) McbpSdk.getInstance().getServices().getLdeStore()).provisionProfile(new com.sylatix.mcbp.card.profile.CardProfileSource() {
            @Override public DigitizedCardProfile toDigitizedCardProfile() { return profile; }
            @Override public String getCardId() { return cardId; }
        }, cardId);
    }
}
