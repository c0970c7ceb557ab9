/*
 * Each test starts from a registered wallet holding one VISA card, whose profile carries a fresh
 * 1024-bit RSA key and three records, plus two session keys masked with the mobile PIN. Most tests
 * drive the card directly through send, which passes hex APDUs to it, records every
 * PaymentListener event in heard and keeps the last TransactionResult. typePin installs the SDK
 * callback that answers the PIN request, so whether a PIN is typed, and which one, decides the
 * session key the card unmasks. cryptogramOf recomputes the expected cryptogram from the card's
 * response with the known session key, and the card's key count shows whether a payment spent a
 * key. The screen tests build CardActivity as a first tap starts it, and one test goes through
 * DefaultHceService itself with a CMS server running.
 */
package com.sylatix.mcbp.lde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;
import com.sylatix.mcbp.card.ContactlessCardImpl;
import com.sylatix.mcbp.callbacks.TransactionCallback;
import com.sylatix.mcbp.card.PaymentListener;
import com.sylatix.mcbp.card.data.CardData;
import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.events.CardStateManager;
import com.sylatix.mcbp.events.MobilePinEvents;
import com.sylatix.mcbp.hce.DefaultHceService;
import com.sylatix.mcbp.lde.data.TokenData;
import com.sylatix.mcbp.result.ResultCallback2;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.cipher.CryptoProvider;
import com.sylatix.mobile_api.a.HexBytes;

import cms.CmsServer;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.activity.CardActivity;
import es.obvatro.mpa.activity.ExitActivity;

import host.AppHost;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A terminal's contactless transaction against a provisioned card, as DefaultHceService hands
 * each command APDU to the card behind its integrity check.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Card id used both to provision the card and to store its session keys; a first tap reports
     * it back as the token id.
     */
    private static final String CARD = "0102030405060708090A0B0C0D0E0F1011";
    private static final String PIN = "1234";
    private static final String SESSION_KEY = "00112233445566778899AABBCCDDEEFF";
    /**
     * Expected back, followed by 9000, as the answer to the first SELECT the tests send;
     * PAYMENT_FCI below answers the second.
     */
    private static final String PPSE_FCI = "6F23840E325041592E5359532E4444463031A511BF0C0E610C4F07A0000000031010870101";
    private static final String PAYMENT_FCI = "6F1A8407A0000000031010A50F500A56495341204445424954870101";
    /**
     * Record values as the profile lists them; provisionedCard numbers them 01 to 03 in SFI 01.
     */
    private static final String[] RECORDS = {
            "700E8F01059001AA9F3201039201BB",
            "700B9F4601CC9F4701039F4800",
            "70265A0847617390010100105F24032812319F0702FF009F69005F28020724"};

    private RSAPrivateCrtKey iccKey;
    /**
     * Event labels in arrival order, appended both by the PaymentListener in send and by the
     * callback in typePin; tests clear it between phases.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The TransactionResult last passed to onResult, onAuthorized or onRejected.
     */
    private TransactionResult result;
    /** Whether the device's screen lock is secure, as DefaultHceService tells the card. */
    private boolean secure;

    @Before
    public void provisionedCard() throws Exception {
        AppHost.freshWallet();
        MobilePinEvents.setDeviceMobilePin(null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // At 1024 bits the signature in the last record is 128 bytes, which is why the direct
        // payment test reads 256 hex digits after its tag.
        generator.initialize(1024);
        iccKey = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        WalletTest.start(new byte[] {1, 2, 3});
        WalletTest.register();
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < RECORDS.length; i++) {
            // Builds the JSON array with a comma before every entry but the first; recordNumber is
            // the index plus one behind a fixed leading zero, so it stays two digits only up to
            // nine records.
            records.append(i == 0 ? "" : ",").append("{\"recordNumber\":\"0").append(i + 1).append("\",\"sfi\":\"01\",\"recordValue\":\"").append(RECORDS[i]).append("\"}");
        }
        // The profile embeds the CRT parts of iccKey, so the card signs with the private key whose
        // public half the direct payment test uses to check the signature; its aip 0040 is the
        // value cryptogramOf appends.
        WalletTest.provision(CARD, "{\"cardSystem\":\"VISA\",\"contactlessSupported\":true,\"mppliteModule\":{"
                + "\"cardRiskManagementData\":{\"issuerApplicationData\":\"06011203A00000\",\"cardTransactionsQualifiers\":\"0000\","
                + "\"track2Equivalent\":\"4761739001010010D28122011000000000000F\",\"aip\":\"0040\",\"afl\":\"08010300\","
                + "\"cardAdditionalProcesses\":\"000000\",\"applicationCurrencyCode\":\"0978\",\"panSequenceNumber\":\"00\",\"formFactorIndicator\":\"00000000\"},"
                + "\"contactlessPaymentData\":{\"aid\":\"A0000000031010\",\"ppseFci\":\"" + PPSE_FCI + "\",\"paymentFci\":\"" + PAYMENT_FCI + "\","
                + "\"records\":[" + records + "],\"iccPrivateKeyCrtComponents\":{\"p\":\"" + hex(iccKey.getPrimeP()) + "\",\"q\":\"" + hex(iccKey.getPrimeQ())
                + "\",\"dp\":\"" + hex(iccKey.getPrimeExponentP()) + "\",\"dq\":\"" + hex(iccKey.getPrimeExponentQ()) + "\",\"u\":\"" + hex(iccKey.getCrtCoefficient()) + "\"}}},"
                + "\"businessLogicModule\":{\"cardLayoutDescription\":\"\",\"cardholderValidators\":{\"cardholderValidators\":\"CDCVM\"},"
                + "\"mChipCvmIssuerOptions\":{\"PIN_NotRequiredLowLimit\":20.0,\"PIN_NotRequiredLimit\":50.0}}}");
        // The CMS keeps each session key masked with the key of the card's mobile PIN.
        byte[] pinKey = MessageDigest.getInstance("SHA-1").digest(PIN.getBytes());
        // SHA-1 gives 20 bytes and the session key is 16, so the loop runs over masked's length
        // and uses only the first 16 digest bytes. XOR with the same digest reverses the mask, so
        // the right PIN can give SESSION_KEY back, while 9999 gives another key.
        byte[] masked = HexBytes.fromHex(SESSION_KEY).getBytes();
        for (int i = 0; i < masked.length; i++) {
            masked[i] ^= pinKey[i];
        }
        // Two keys with the same masked value but ATCs 0007 and 0008, so getCount starts at 2; the
        // direct payment's response carries ATC 0007, the first key's.
        store().provisionSessionKey(CARD, token("sk-1", HexBytes.wrap(masked), "0007"));
        store().provisionSessionKey(CARD, token("sk-2", HexBytes.wrap(masked), "0008"));
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    @Test
    public void directPayment_withTheMobilePin_terminalReadsTheCard_andTheCryptogramUsesOneSessionKey() throws Exception {
        ContactlessCardImpl card = card();
        // Both provisioned session keys are still unspent.
        assertEquals(2, card.getCount());
        // Installed before the first SELECT: without it this card refuses that command, as the
        // refusals test shows.
        typePin(PIN);

        assertEquals(PPSE_FCI + "9000", send(card, "00A404000E325041592E5359532E444446303100"));
        assertEquals(PAYMENT_FCI + "9000", send(card, "00A4040007A000000003101000"));
        // Terminal data built field by field, 66 hex digits or 33 bytes: the second field,
        // 000000001000, comes back as the result's amount, and 0978 as its currency.
        String pdol = "21000000" + "000000001000" + "000000000000" + "0724" + "0000000000" + "0978" + "261216" + "00" + "11223344";
        // The GPO data is tag 83, length 21 (33 bytes) and pdol; Lc 23 (35 bytes) counts those two
        // header bytes as well.
        String gpo = send(card, "80A800002383" + "21" + pdol + "00");
        // The response must hold the profile's afl 08010300 under tag 94, and ATC 0007 under 9F36,
        // the ATC of the first stored key.
        assertTrue(gpo, gpo.startsWith("77") && gpo.endsWith("9000") && gpo.contains("940408010300") && gpo.contains("9F36020007"));
        // The cryptogram is the MAC, with the session key the PIN opened, of the terminal's data,
        // the AIP, the ATC and the issuer application data with its own MAC left out.
        String cryptogram = gpo.substring(gpo.indexOf("9F2608") + 6, gpo.indexOf("9F2608") + 22);
        // The cryptogram above starts 6 hex digits after 9F2608, the tag plus its length byte, and
        // spans 16 digits, the 8 bytes that length gives.
        assertEquals(cryptogramOf(gpo, pdol), cryptogram);
        // The PIN is asked for and given by the time the GPO is answered; clearing heard leaves
        // only the events of the record reads for the checks further down.
        assertEquals(List.of("pin asked", "pin given"), heard);
        heard.clear();

        // The first two records come back with their values under a 81 length form and 9000
        // appended.
        assertEquals("70810D8F01059001AA9F3201039201BB9000", send(card, "00B2010C00"));
        assertEquals("7081089F4601CC9F4701039000", send(card, "00B2020C00"));
        String last = send(card, "00B2030C00");
        // The last record carries the dynamic data, signed with the card's key.
        byte[] signature = HexBytes.fromHex(last.substring(last.indexOf("9F4B8180") + 8, last.indexOf("9F4B8180") + 264)).getBytes();
        // Raising the signature to the public exponent modulo the modulus undoes the RSA
        // signature; when the block starts with 0x6A, toByteArray neither drops nor prefixes a
        // byte, so index 0 is that first byte.
        byte[] recovered = new BigInteger(1, signature).modPow(iccKey.getPublicExponent(), iccKey.getModulus()).toByteArray();
        // The recovered block must open with 6A and close with BC, the bytes the card puts around
        // its signed data.
        assertEquals(0x6A, recovered[0]);
        assertEquals((byte) 0xBC, recovered[recovered.length - 1]);

        // A payment with the PIN given in the app is a direct payment: DefaultHceService opens its screen.
        assertEquals(List.of("directPayment"), heard);
        // The result carries the amount and currency from pdol, and the cryptogram as its extended
        // data.
        assertEquals("000000001000", result.getAmount().getValue());
        assertEquals("0978", result.getCurrency().getValue());
        assertEquals(cryptogram, result.getExtendedData().toHex());
        // The completed payment spends one of the two keys and adds one entry to log.count in the
        // mcbp-lde preferences.
        assertEquals("the session key is used up", 1, card.getCount());
        assertEquals("logged", 1, RuntimeEnvironment.getApplication().getSharedPreferences("mcbp-lde", 0).getLong("log.count", 0));
    }

    @Test
    public void refusals_noPin_wrongPin_unknownCommand_wrongLength_noSessionKeys() throws Exception {
        ContactlessCardImpl card = card();
        String selectPpse = "00A404000E325041592E5359532E444446303100";
        // With no typePin the first SELECT gets 6F00, and only onStarted is heard.
        assertEquals("a VISA card asks for the PIN in the app first", "6F00", send(card, selectPpse));
        assertEquals(List.of("started"), heard);

        // A wrong PIN still lets the card answer; the error shows only in the cryptogram.
        typePin("9999");
        assertTrue(send(card, selectPpse).endsWith("9000"));
        // The refusals the test name lists: an instruction the card does not know gives 6D00, and
        // a SELECT cut short or a GPO with no data gives 6700.
        assertEquals("6D00", send(card, "00B4000000"));
        assertEquals("6700", send(card, "00A404000E3250"));
        assertEquals("6700", send(card, "80A8000000"));
        // Its answer is not checked here.
        send(card, "00A4040007A000000003101000");
        // The same terminal data as in the direct payment test, written as one string.
        String pdol = "210000000000000010000000000000000724000000000009782612160011223344";
        String gpo = send(card, "80A80000238321" + pdol + "00");
        // A wrong PIN opens another key: the terminal gets a cryptogram its issuer refuses.
        assertTrue(gpo.endsWith("9000"));
        // XOR with the SHA-1 of 9999 gives a key other than SESSION_KEY, so the card's cryptogram
        // differs from the one recomputed with SESSION_KEY.
        assertNotEquals(cryptogramOf(gpo, pdol), gpo.substring(gpo.indexOf("9F2608") + 6, gpo.indexOf("9F2608") + 22));
        // This tap never reads the records, and both keys remain.
        assertEquals(2, card.getCount());

        // After both key ids go through updateField, the next load of the card reports No tokens
        // available.
        store().updateField(CARD, "sk-1");
        store().updateField(CARD, "sk-2");
        heard.clear();
        typePin(PIN);
        // card() loads the card anew for this check; even with the right PIN typed, the SELECT
        // gets 6985.
        assertEquals("6985", send(card(), selectPpse));
        assertEquals(List.of("pin asked", "pin given", "error No tokens available"), heard);
    }

    @Test
    public void aDeviceWithItsScreenLock_paysWithoutThePin_asANoPinPayment() throws Exception {
        // The screen lock counts as secure, so this test types no PIN; send passes the flag with
        // every command.
        secure = true;
        ContactlessCardImpl card = card();
        // A first tap the terminal breaks off after one record: the payment below still reads all three.
        for (String apdu : new String[] {"00A404000E325041592E5359532E444446303100", "00A4040007A000000003101000",
                "80A80000238321" + "210000000000000010000000000000000724000000000009782612160011223344" + "00", "00B2010C00"}) {
            // A broken-off first tap: both SELECTs, the GPO and the first record only, their
            // answers ignored.
            send(card, apdu);
        }
        // Ends the interrupted tap before the new one starts.
        card.onDeactivated();
        heard.clear();
        send(card, "00A404000E325041592E5359532E444446303100");
        send(card, "00A4040007A000000003101000");
        send(card, "80A80000238321" + "210000000000000010000000000000000724000000000009782612160011223344" + "00");
        for (String record : new String[] {"00B2010C00", "00B2020C00", "00B2030C00"}) {
            // Nothing is heard until the third record has been answered.
            assertEquals(List.of(), heard);
            assertTrue(send(card, record).endsWith("9000"));
        }
        // A no-PIN payment ends in onResult, not in the onRejected a PIN payment gets, and across
        // both taps only one key is spent.
        assertEquals(List.of("result"), heard);
        assertEquals(1, card.getCount());
    }

    @Test
    public void theServiceRefusesTheTerminal_whereTheIntegrityCheckRefusesThisBuild_andUnregisters() throws Exception {
        // A CMS server on the fixed port receives the error report and the unregistration.
        CmsServer cms = CmsServer.start(CmsServer.PORT);
        try {
            // Here the real service handles the APDU, with its integrity check, instead of the
            // card directly.
            DefaultHceService service = Robolectric.setupService(DefaultHceService.class);
            // The second argument, the extras Bundle, is null.
            assertEquals("6985", HexBytes.wrap(service.processCommandApdu(HexBytes.fromHex("00A404000E325041592E5359532E444446303100").getBytes(), null)).toHex());
            // Polls for up to 50 × 100 ms, 5 s, until the CMS has an error report and the app is
            // no longer activated; if the time runs out, the checks below fail.
            for (int wait = 0; wait < 50 && (cms.errorReports.isEmpty() || MPApplication.isActivated()); wait++) {
                AppHost.pause(100);
            }
            // The report's error_id is 9126, the CMS sees device 0A0B0C unregistered, and the
            // store keeps no records for the card.
            assertEquals("9126", cms.errorReports.get(0).get("error_id"));
            assertEquals(List.of("0A0B0C"), cms.unregistered);
            assertEquals(0, store().countRecords(CARD));
        } finally {
            // Stopped in finally so the port is free for the next test even when a check fails.
            cms.stop();
        }
    }

    @Test
    public void firstTap_overTheNoPinLimit_opensThePaymentScreenWithTheAmount_andTheSecondTapPaysIt() throws Exception {
        // Registers Picasso's provider, which Robolectric does not start by itself, before the
        // payment screen is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        secure = true;
        ContactlessCardImpl tapped = card();
        List<String> firstTap = new ArrayList<>();
        // As DefaultHceService registers the card it selected for the terminal.
        CardStateManager.registerFirstTap(tapped, (amount, currency, tokenId, noPinCounter) -> firstTap.addAll(List.of(amount, currency, tokenId)));
        send(tapped, "00A404000E325041592E5359532E444446303100");
        send(tapped, "00A4040007A000000003101000");
        // Same layout as the direct payment's terminal data but with 000000006000, shown below as
        // 60,00 EUR: the last two digits are cents.
        String pdol = "21000000" + "000000006000" + "000000000000" + "0724" + "0000000000" + "0978" + "261216" + "00" + "11223344";
        // 60.00 is above both 20.0 and 50.0 in the profile's mChipCvmIssuerOptions.
        assertEquals("60 EUR is over the card's no-PIN limit", "6986", send(tapped, "80A800002383" + "21" + pdol + "00"));
        assertEquals(List.of("000000006000", "0978", CARD), firstTap);
        // The refused tap spends no key.
        assertEquals(2, tapped.getCount());

        // What DefaultHceService starts with them.
        CardActivity screen = firstTapScreen(firstTap.get(0), firstTap.get(1), firstTap.get(2));
        assertEquals("60,00 EUR", ((TextView) screen.findViewById(R.id.ceca_hce_card_payment_amount_text)).getText().toString());
        // The start-payment layout is visible, ready for the second tap.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ceca_hce_card_layout_start_payment).getVisibility());

        // The phone leaves the field and comes back: the service selects the card the screen started.
        ContactlessCardImpl card = (ContactlessCardImpl) CardSelector.getCurrentCard();
        send(card, "00A404000E325041592E5359532E444446303100");
        send(card, "00A4040007A000000003101000");
        String gpo = send(card, "80A800002383" + "21" + pdol + "00");
        assertTrue(gpo, gpo.contains("9F2608") && gpo.endsWith("9000"));
        for (String record : new String[] {"00B2010C00", "00B2020C00", "00B2030C00"}) {
            assertTrue(send(card, record).endsWith("9000"));
        }
        // The second tap spends one key.
        assertEquals(1, card.getCount());
        // The screen shows its spinner, then, 3 s later, the success.
        for (int wait = 0; wait < 60 && screen.findViewById(R.id.ceca_hce_card_layout_success).getVisibility() != View.VISIBLE; wait++) {
            AppHost.pause(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ceca_hce_card_layout_success).getVisibility());
    }

    @Test
    public void cancellingTheStartedPayment_asksFirst_thenLeavesTheApp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        CardActivity screen = firstTapScreen("000000006000", "0978", CARD);
        // Back on a started payment opens a confirmation dialog instead of leaving at once.
        screen.onBackPressed();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.ceca_hce_dialog_are_you_sure_cancel), ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs on the main looper what the click posted, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // Leaving goes through ExitActivity, the next activity the screen started.
        assertEquals(ExitActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The payment screen as DefaultHceService opens it after a first tap. */
    private static CardActivity firstTapScreen(String amount, String currency, String cardId) {
        // Only create() runs, so the activity is never started or resumed.
        Intent firstTap = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).setAction("firstTap")
                .putExtra("amount", amount).putExtra("currency", currency).putExtra("current_card_used", cardId);
        return Robolectric.buildActivity(CardActivity.class, firstTap).create().get();
    }

    /** The cryptogram that the card's session key gives for this answer to the processing options. */
    private static String cryptogramOf(String gpo, String pdol) throws Exception {
        // Tag 9F10 with length 20, 32 bytes: the IAD value is the 64 hex digits after the tag's 6.
        byte[] iad = HexBytes.fromHex(gpo.substring(gpo.indexOf("9F1020") + 6, gpo.indexOf("9F1020") + 70)).getBytes();
        // Bytes 19 to 26, eight in all, are zeroed before the MAC is taken.
        Arrays.fill(iad, 19, 27, (byte) 0);
        // Terminal data without its first 4 bytes, then aip 0040 from the profile and ATC 0007 of
        // the first key, then the IAD.
        byte[] input = HexBytes.fromHex(pdol.substring(8) + "0040" + "0007").concat2(HexBytes.wrap(iad)).getBytes();
        // Always keyed with SESSION_KEY, so the result matches the card's cryptogram only when the
        // card unmasked that key with the right PIN.
        return HexBytes.wrap(CryptoProvider.getInstance().decryptWithKey(input, HexBytes.fromHex(SESSION_KEY).getBytes())).toHex();
    }

    /** The PIN pad of the payment screens, as WalletState asks for it. */
    private void typePin(String pin) {
        WalletState.initSdk(new TransactionCallback() {
            @Override public void onStart() { heard.add("pin given"); }
            // Each PIN request is answered at once with the given digits as bytes.
            @Override public void onCardData(CardData request) { heard.add("pin asked"); request.onPinEntered(HexBytes.wrap(pin.getBytes())); }
            @Override public void onResult(ResultCallback2 r) { }
            @Override public void onError(String reason) { }
            @Override public void onComplete() { }
            @Override public void onTransactionUpdate(ResultCallback2 r) { }
            @Override public void onCancel() { }
        }, false, false, false);
    }

    private static LdeStore store() {
        return (LdeStore) McbpSdk.getInstance().getServices().getLdeStore();
    }

    private static ContactlessCardImpl card() throws Exception {
        // The first card loaded; provisionedCard provisions only one.
        return (ContactlessCardImpl) McbpSdk.getInstance().getBusinessLogic().loadCards(false).get(0);
    }

    private String send(ContactlessCardImpl card, String apdu) {
        // The second argument is false for every command; secure goes with each as the screen-lock
        // flag.
        return HexBytes.wrap(card.processApdu(HexBytes.fromHex(apdu).getBytes(), false, secure, new PaymentListener() {
            @Override public void onStarted() { heard.add("started"); }
            @Override public void onError(String message) { heard.add("error " + message); }
            @Override public void onResult(TransactionResult r) { heard.add("result"); result = r; }
            @Override public void onCancelled() { heard.add("cancelled"); }
            @Override public void onAuthorized(TransactionResult r) { heard.add("authorized"); result = r; }
            // onRejected is recorded as directPayment, the label the direct payment test expects.
            @Override public void onRejected(TransactionResult r) { heard.add("directPayment"); result = r; }
        })).toHex();
    }

    private static String hex(BigInteger value) {
        // toByteArray is two's complement, so a value whose top bit is set gets a leading 00 byte
        // in the hex.
        return HexBytes.wrap(value.toByteArray()).toHex();
    }

    private static TokenData token(String id, HexBytes masked, String atc) {
        // Only the id, the masked key and the ATC vary; the other fields are fixed values.
        return new TokenData() {
            @Override public HexBytes getProtectedPayData() { return masked; }
            @Override public String getSessionKeyId() { return id; }
            @Override public HexBytes getAtc() { return HexBytes.fromHex(atc); }
            @Override public HexBytes getTransactionCredentials() { return HexBytes.fromHex("C0CAA4E7D4454BC7"); }
            @Override public HexBytes getIdn() { return HexBytes.fromHex("1122334455667788"); }
            @Override public HexBytes getContactlessKey() { return HexBytes.fromHex("FEDCBA98765432100123456789ABCDEF"); }
            @Override public HexBytes getRemoteKey() { return HexBytes.fromHex("A1A2A3A4"); }
        };
    }
}
