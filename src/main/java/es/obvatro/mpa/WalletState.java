/*
 * Process-wide payment session state held as a single enum constant: the selected card, the
 * current payment flow, the extras parsed from the launching intent, and several status flags.
 * handleIntent turns an incoming intent into a PaymentChannel and extras. clearSession wipes the
 * SDK card store and then resets that state along with two preference files. Static helpers
 * forward pause, resume, cancel, fingerprint and mobile PIN calls straight to McbpSdk and its
 * event classes, so they need the SDK initialised first.
 */
package es.obvatro.mpa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylatix.mcbp.callbacks.TransactionCallback;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.card.data.CardData;
import com.sylatix.mcbp.card.handler.MobilePinHandler;
import com.sylatix.mcbp.card.handler.MobilePinListener;
import com.sylatix.mcbp.card.listeners.KeyCallback;
import com.sylatix.mcbp.events.CardManager;
import com.sylatix.mcbp.events.CardProvider;
import com.sylatix.mcbp.events.MobilePinEvents;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.models.MastercardCard;
import es.obvatro.mpa.models.PaymentChannel;

import java.util.ArrayList;
import java.util.Iterator;

public enum  WalletState {
    INSTANCE;

    private static final String[] queryParamNames = {"amount", "merchant", "merchantLogo", "currency", "callback"};
    private MastercardCard selectedCard = null;
    private PaymentChannel flow = PaymentChannel.NONE;
    private Bundle extras;
    private boolean refreshPending = false;
    private boolean inProgress = false;
    private boolean handled = false;
    private boolean enrolled = false;
    private boolean registered = false;

    public static void setSdkScale(float scale) {
        // Forwards the float unchanged to CardManager.reportPaymentAmount.
        CardManager.reportPaymentAmount(scale);
    }
    public static void initSdk(final TransactionCallback sdkConfig, final boolean enable_cvm, boolean isOnline, final boolean pinCode) {

        // Relays every listener event to the matching method of the supplied TransactionCallback,
        // with no added logic.
        final MobilePinListener h = new MobilePinListener() {
            @Override
            public void onCardData(CardData pinUICallback) {
                sdkConfig.onCardData(pinUICallback);
            }

            @Override
            public void onError(String title) {
                sdkConfig.onError(title);
            }

            @Override
            public void onComplete() {
                sdkConfig.onComplete();
            }

            @Override
            public void onCancel() {
                sdkConfig.onCancel();
            }
        };

        final MobilePinHandler cvmMobileHandler = new MobilePinHandler();
        cvmMobileHandler.setListener(h);
        // The first argument is passed as null, followed by the PIN, CVM and online flags in that
        // order.
        cvmMobileHandler.requestCvm(null, pinCode, enable_cvm, isOnline, new KeyCallback() {
            @Override
            public void onKeyReceived(HexBytes resultCvmFromMobile) {

                // With pinCode set, the mobile CVM result is combined with a one-byte value of 0
                // before sdkConfig.onStart() runs and the result reaches the SDK.
                if (pinCode) {
                    resultCvmFromMobile = resultCvmFromMobile.concat2(HexBytes.of((byte) 0));
                }
                sdkConfig.onStart();
                MobilePinEvents.setDeviceMobilePin(resultCvmFromMobile);
            }
        });
    }
    private void setFlow(PaymentChannel flow) {
        this.flow = flow;
    }
    private void parseIntentParams(Intent intent) {
        // Starts from the intent's extras. Then, for each of the five query names found in the
        // intent's URI form, the first value overrides the extra of the same key. Example: a URI
        // with amount=10 and amount=20 stores "10" under "amount". A Bundle is created only if the
        // intent had no extras and at least one parameter is present.
        extras = intent.getExtras();

        Uri uri = Uri.parse(intent.toUri(0));
        for(final String paramName : queryParamNames) {
            if(uri.getQueryParameters(paramName) != null &&
                    uri.getQueryParameters(paramName).size() > 0) {
                if(extras == null) {
                    extras = new Bundle();
                }
                extras.putString(paramName, uri.getQueryParameters(paramName).get(0));
            }
        }
    }
    public static void setFingerprintEnrolled(boolean isEnrolled) {
        com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().getDeviceInfo().setFingerprintEnabled(isEnrolled);
    }
    public static String getSdkVersion() {
        return McbpSdk.getInstance().buildConfig().getSecond();
    }
    public static boolean isSdkReady() {
        return McbpSdk.getInstance() != null && McbpSdk.getInstance().getLdeRepository().isAvailable();
    }
    public static void pauseSdk() {
        com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().getDeviceInfo().pause();
    }
    public static void resumeSdk() {
        com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().getDeviceInfo().resume();
    }
    public static void stopSdk() {
        com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().getDeviceInfo().cancel();
    }

    public static void clearSdkCard() {
        MobilePinEvents.setDeviceMobilePin(null);
    }

    public void setSelectedCard(MastercardCard card) {
        selectedCard = card;
        // The SDK's current card is kept in step with this field, and a null card clears both.
        // This needs a non-null SDK instance.
        McbpSdk.getInstance().getBusinessLogic().setCurrentCard(selectedCard != null ? this.selectedCard.getCard() : null);
    }
    public MastercardCard getSelectedCard() {
        return selectedCard;
    }
    public MastercardCard findCardById(String dcId) {
        // A linear search for a case-insensitive token id match that returns a new wrapper on each
        // call, or null when nothing matches or the provider list is null.
        ArrayList<ContactlessCard> cards = CardProvider.getCards(true);
        if(cards != null) {
            Iterator<ContactlessCard> iterator = cards.iterator();
            ContactlessCard card;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                card = iterator.next();
            } while(!card.getTokenId().equalsIgnoreCase(dcId));

            return new MastercardCard(card);
        } else {
            return null;
        }
    }
    public ArrayList<MastercardCard> loadCards(boolean userIsAuthenticated) {
        // Returns null, not an empty list, when the provider returns null. Otherwise the wrappers
        // keep the provider's order.
        ArrayList<ContactlessCard> cards = CardProvider.getCards(userIsAuthenticated);
        if(cards == null) {
            return null;
        }

        ArrayList<MastercardCard> result = new ArrayList();

        for(ContactlessCard card : cards){
            result.add(new MastercardCard(card));
        }

        return result;
    }
    public void handleIntent(final Intent intent) {
        // A null intent clears the extras and resets the flow to NONE. An empty action or MAIN
        // gives NONE, VIEW gives REMOTE, and the four payment actions give CONTACTLESS, all
        // compared case-insensitively.
        PaymentChannel currentFlow = PaymentChannel.NONE;
        if(intent != null) {
            parseIntentParams(intent);

            String action = intent.getAction();
            if(TextUtils.isEmpty(action) || action.equalsIgnoreCase("android.intent.action.MAIN")) {
                currentFlow = PaymentChannel.NONE;
            } else if(action.equalsIgnoreCase("android.intent.action.VIEW")) {
                currentFlow = PaymentChannel.REMOTE;
            } else if(action.equalsIgnoreCase("firstTap") || action.equalsIgnoreCase("noPin")
                    || action.equalsIgnoreCase("directPayment") || action.equalsIgnoreCase("onlinePin")) {
                currentFlow = PaymentChannel.CONTACTLESS;
            } else {
                // Other actions keep the current flow
                return;
            }
        }
        else {
            extras = null;
        }

        setFlow(currentFlow);
    }
    public PaymentChannel getFlow() {
        return flow;
    }
    public Bundle getExtras() {
        return extras;
    }
    public boolean getRefreshPending() { return refreshPending; }
    public void markRefreshPending() {
        this.refreshPending = true;
    }
    public void clearRefreshPending() { this.refreshPending = false; }
    /** Whether the wallet is registered with the CMS. */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
    public boolean isEnrolled() {
        return enrolled;
    }
    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }
    public void clearInProgress() {
        this.inProgress = false;
    }
    public void clearHandled() {
        this.handled = false;
    }
    public boolean clearSession(boolean unregisterFromCMS) {
        // When the wipe reports false, nothing is cleared and the result is false.
        if(CardManager.wipe()) {
            setSelectedCard(null);
            handleIntent(null);
            clearInProgress();
            clearHandled();
            clearRefreshPending();
            clearDigitizationPrefs();
            clearPinPrefs();
            if(unregisterFromCMS) {
                // Only runs when asked to and only after a successful wipe.
                com.sylatix.mcbp.sdk.McbpSdk.getInstance().getRegistrationManager().refreshRemoteData();
            }
            return true;
        } else {
            return false;
        }
    }
    public void setCardDeleteReceived(boolean deleteReceived) {
        SharedPreferences.Editor editor =
                MPApplication.getInstance().getSharedPreferences("DIGITIZATION", Context.MODE_PRIVATE).edit();
        editor.putBoolean("cardDeleteReceived", deleteReceived);
        editor.apply();
    }
    public void clearDigitizationPrefs() {
        // commit() writes synchronously, so the file is empty by the time clearSession returns.
        MPApplication.getInstance().getSharedPreferences("DIGITIZATION", Context.MODE_PRIVATE).edit().clear().commit();
    }
    public void clearPinPrefs() {
        MPApplication.getInstance().getSharedPreferences("DEMO_PREFERENCE_PIN", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
