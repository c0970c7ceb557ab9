/*
 * Answers NFC card-emulation commands for the selected contactless card and turns payment outcomes
 * into activity launches. Each incoming APDU first checks the screen. It then reselects a card
 * when the service is not initialized or the selector's card has changed. Selection validates
 * configuration and integrity into cardReady and registers a first-tap listener. When the card is
 * ready and its count is nonzero, the APDU goes to the card with keyguard state and this object as
 * PaymentListener, whose callbacks open the SDK callback activity or an alert. errorDescription is
 * shared state: checks set it, the next launchResult sends it once, then it is cleared.
 */
package com.sylatix.mcbp.hce;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import android.widget.Toast;

import com.sylatix.mcbp.callbacks.PaymentResultListener;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.card.PaymentListener;
import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.events.CardActions;
import com.sylatix.mcbp.events.CardStateManager;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.logs.LogManager;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.DateSnapshot;

import es.obvatro.mpa.MPAConfiguration;
import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.activity.AlertActivity;
import es.obvatro.mpa.models.ErrorReport;
import es.obvatro.mpa.security.TamperChecks;

import java.util.Objects;

public class DefaultHceService extends HceServiceBase implements PaymentListener {
    /**
     * True only after selectCard found a card. It is cleared on link loss or when no card is
     * found, which forces reselection on the next APDU.
     */
    private boolean initialized = false;
    /**
     * Set by selectCard; onLinkLoss sets it back to null after deactivating the card.
     */
    private ContactlessCard currentCard;
    /**
     * Result of isConfigValid at the last selection; while it is false, every APDU is refused.
     */
    private boolean cardReady = false;
    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);
    /**
     * Error code sent as an extra by the next launchResult and then cleared. isConfigValid and
     * token exhaustion set it, and selectCard resets it.
     */
    private String errorDescription;

    /**
     * Registers with CardStateManager a listener that, on a payment result, opens the SDK callback
     * activity with action firstTap and the amount, currency, token id and no-PIN counter as
     * extras. Throws if no card is set; selectCard calls it only after assigning currentCard.
     */
    private void startFirstTap() {
        if (this.currentCard == null) {
            throw new IllegalArgumentException("No valid card available for first tap");
        } else {
            CardStateManager.registerFirstTap(this.currentCard, new PaymentResultListener() {
                @Override
                public void onPaymentResult(String amount, String currency, String tokenId, boolean noPinCounter) {
                    // Uses the application context and the same launch flags as launchResult.
                    Intent activity = new Intent(DefaultHceService.this.getApplicationContext(), McbpSdk.getInstance().getCallbackClass());
                    activity.setFlags(872415232);
                    activity.setAction("firstTap");
                    activity.putExtra("amount", amount);
                    DefaultHceService.this.logger.debug2("amount: " + amount);
                    activity.putExtra("currency", currency);
                    activity.putExtra("current_card_used", tokenId);
                    activity.putExtra("noPinCounter", noPinCounter);
                    DefaultHceService.this.startActivity(activity);
                }
            });
        }
    }

    /**
     * Opens the SDK callback activity with the given action: noPin, onlinePin or directPayment. A
     * pending errorDescription replaces amount and currency in the extras; for example, after
     * token exhaustion the activity gets EXTRA_ERROR_DESCRIPTION=ERROR_TOKENS and no amount.
     * currentCard must be non-null for the token id extra.
     */
    private void launchResult(String cvmRequired, String amount, String currency) {
        Intent showResult = new Intent(this.getApplicationContext(), McbpSdk.getInstance().getCallbackClass());
        showResult.setFlags(872415232);
        showResult.setAction(cvmRequired);
        if (this.errorDescription != null) {
            showResult.putExtra("EXTRA_ERROR_DESCRIPTION", this.errorDescription);
        } else {
            this.logger.debug2("amount: " + amount);
            showResult.putExtra("amount", amount);
            showResult.putExtra("currency", currency);
        }

        showResult.putExtra("current_card_used", this.currentCard.getTokenId());
        this.startActivity(showResult);
        // Cleared after sending, so an error reaches only one launch.
        this.errorDescription = null;
    }

    /**
     * Below API 26, reports whether a screen is on; from API 26 it returns true without checking.
     * From API 20, any display whose state is not Display.STATE_OFF (1) counts as on. Earlier
     * levels ask PowerManager.isScreenOn.
     */
    private boolean isScreenOn2() {
        if (Build.VERSION.SDK_INT < 26) {
            if (Build.VERSION.SDK_INT >= 20) {
                DisplayManager dm = (DisplayManager)this.getBaseContext().getSystemService("display");
                Display[] displays = dm.getDisplays();

                for (Display display : displays) {
                    if (display.getState() != 1) {
                        return true;
                    }
                }

                return false;
            } else {
                PowerManager pm = (PowerManager)this.getSystemService("power");
                return pm.isScreenOn();
            }
        } else {
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected byte[] handleApdu(byte[] commandApdu) {
        // When the screen check fails, null is returned and no response is given at this point.
        if (isScreenOn2()) {
            MPApplication.hceServiceCalled();
            this.logger.debug2("processApdu request: " + HexBytes.wrap(commandApdu).toHex());
            this.logger.debug2("Initialized: " + String.valueOf(this.initialized));
            // Reselect when nothing is selected yet, or when the selector holds a card whose token
            // id differs from the one in use. For example, if token A is selected and the user
            // then picks B in the app, the next APDU switches to B.
            if (!this.initialized || CardSelector.getCurrentCard() != null && !this.currentCard.getTokenId().contentEquals(CardSelector.getCurrentCard().getTokenId())) {
                this.selectCard();
            }

            // A failed configuration check shows the result screen, carrying any errorDescription
            // from isConfigValid, only when a card exists. The refusal status word is returned
            // either way.
            if (!this.cardReady) {
                if (this.currentCard != null) {
                    this.launchResult("noPin", (String) null, (String) null);
                }

                return HexBytes.ofChar((char) '\u6985').getBytes();
            } else if (this.currentCard != null && (this.currentCard == null || this.currentCard.getCount() != 0)) {
                this.logger.debug2("Card Id processed: " + this.currentCard.getTokenId());
                // The keyguard's locked and secure flags are passed into processApdu, with this
                // service as the PaymentListener.
                KeyguardManager myKM = (KeyguardManager) this.getSystemService("keyguard");
                LogManager.start();

                byte[] response;
                try {
                    Intent NFCIntent = new Intent();
                    // A broadcast is sent before each APDU is handed to the card.
                    NFCIntent.setAction("com.sylatix.mcbp.hce.StartPaymentReceiver");
                    this.sendBroadcast(NFCIntent);
                    response = this.currentCard.processApdu(commandApdu, myKM.isKeyguardLocked(), myKM.isKeyguardSecure(), this);
                } catch (Exception e) {
                    this.logger.debug2("Error processing responseApdu: " + e.getMessage());
                    return HexBytes.ofChar((char) '\u6985').getBytes();
                }
                this.logger.debug2("processApdu response: " + HexBytes.wrap(response).toHex());
                return response;
            } else {
                // With no card, only a toast is shown, because launchResult needs a card's token
                // id.
                if (this.currentCard == null) {
                    this.logger.debug2("No card to process");
                    Toast.makeText(this.getBaseContext(), McbpSdk.getInstance().getNoCardsMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    this.logger.debug2("No tokens available for card " + this.currentCard.getTokenId());
                    this.errorDescription = "ERROR_TOKENS";
                    this.launchResult("noPin", (String) null, (String) null);
                }

                return HexBytes.ofChar((char) '\u6985').getBytes();
            }
        } else {
            return null;
        }
    }

    /**
     * Rebuilds selection state. It clears the pending error, sets a null configuration if
     * MPApplication is not initialized, and recomputes cardReady. When CardActions is available,
     * it takes the selector's current card or falls back to the favorite card. Finding a card
     * registers the first-tap listener and sets initialized; finding none clears initialized, so
     * the next APDU tries again.
     */
    @Override
    protected void selectCard() {
        this.errorDescription = null;
        if (!MPApplication.isInitialized()) {
            MPApplication.setConfiguration((MPAConfiguration) null);
        }

        // Computed before the availability check, so cardReady is updated even when no card is
        // picked. isConfigValid may set errorDescription again right after the clear above.
        this.cardReady = this.isConfigValid();
        if (!CardActions.isAvailable()) {
        } else {
            try {
                this.currentCard = CardSelector.getCurrentCard();
            } catch (Exception e) {
                this.logger.error2("i: " + e.getMessage());
                McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("7541", this.getBaseContext(), (new DateSnapshot()).toString(), "1", "Can't get card in HCEService " + e.getMessage(), "1"));
            }

            if (this.currentCard == null) {
                this.currentCard = CardSelector.getFavoriteCard();
                this.logger.debug2("Favorite card.");
            } else {
                this.logger.debug2("Current card when app is running.");
            }

            if (this.currentCard == null) {
                this.logger.debug2("No favorite/current card");
                this.initialized = false;
            } else {
                this.startFirstTap();
                this.initialized = true;
                this.logger.debug2("Card Id selected: " + this.currentCard.getTokenId());
            }
        }
    }

    /**
     * Shows the unlock alert if SDK services are in secure mode or the keyguard is locked;
     * otherwise it starts a direct payment. Because && binds tighter than ||, the McbpSdk null
     * checks guard only the secure-mode test, and the keyguard test runs whenever that test is
     * false.
     */
    @Override
    public void onStarted() {
        this.logger.debug2("Error DirectPaymentError");
        if (McbpSdk.getInstance() != null && McbpSdk.getInstance().getServices() != null && McbpSdk.getInstance().getServices().isSecureMode() || ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
            // Desbloquear y reintentar
            showUnlockAlert();
        } else {
            MPApplication.startDirectPayment();
        }
    }

    /**
     * Shows the not-secured alert.
     */
    @Override
    public void onCancelled() {
        this.logger.debug2("Error PaymentAmountError");
        showNotSecuredAlert();
    }

    /**
     * Outcomes map to actions for launchResult: rejected to directPayment, authorized to
     * onlinePin, and a plain result to noPin, each with the transaction's amount and currency.
     */
    @Override
    public void onRejected(TransactionResult transactionResult) {
        this.launchResult("directPayment", transactionResult.getAmount().getValue(), transactionResult.getCurrency().getValue());
    }

    @Override
    public void onAuthorized(TransactionResult transactionResult) {
        this.launchResult("onlinePin", transactionResult.getAmount().getValue(), transactionResult.getCurrency().getValue());
    }

    @Override
    public void onResult(TransactionResult transactionResult) {
        this.launchResult("noPin", transactionResult.getAmount().getValue(), transactionResult.getCurrency().getValue());
    }

    /**
     * Launches noPin without amount or currency; any pending errorDescription is sent in their
     * place.
     */
    @Override
    public void onError(String message) {
        this.logger.debug2("noPinSUKError: " + message);
        this.launchResult("noPin", (String) null, (String) null);
    }



    /**
     * Opens AlertActivity as a new task. It uses one message when direct payment is blocked and
     * another when it is not, and always sets ALERT_DIRECT_PAYMENT to true.
     */
    private void showNotSecuredAlert() {
        Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ALERT_MESSAGE", !MPApplication.isDirectPaymentBlocked() ? R.string.ceca_hce_not_secured_cant_pay : R.string.ceca_hce_not_secured_cant_pay_direct_payment_blocked);
        intent.putExtra("ALERT_DIRECT_PAYMENT", true);
        startActivity(intent);
    }

    private void showUnlockAlert() {
        Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ALERT_MESSAGE", !MPApplication.isDirectPaymentBlocked() ? R.string.ceca_hce_direct_payment_needed : R.string.ceca_hce_unlock_needed_for_payment);
        intent.putExtra("ALERT_DIRECT_PAYMENT", true);
        startActivity(intent);
    }

    /**
     * Deactivates and drops the card and clears initialized, so the next APDU selects again. The
     * base class calls this only for link loss.
     */
    @Override
    protected void onLinkLoss() {
        //DEACTIVATION_LINK_LOSS
        this.logger.debug2("DEACTIVATION_LINK_LOSS");
        this.initialized = false;
        if (this.currentCard != null) {
            this.currentCard.onDeactivated();
            this.currentCard = null;
        }

    }

    /**
     * Returns false when there is no configuration. Otherwise, validity requires
     * TamperChecks.getIntegrityCode to return an empty string. In that case an unsafe build sets
     * ERROR_VERSION and a false isAdbDisabled sets ERROR_DEVELOP, each returning false. Any other
     * integrity code is reported as error 9126 with that code, the session is cleared with true,
     * and false is returned.
     */
    protected boolean isConfigValid() {
        //Validar Integridad
        if (MPApplication.getConfiguration() == null) {
            return false;
        }

        boolean isValidVersion = Objects.equals(TamperChecks.getIntegrityCode(getApplicationContext(), MPApplication.getConfiguration().getAppSign()), "");

        if (isValidVersion) {
            if (!TamperChecks.isSafeBuild()) {
                this.errorDescription = "ERROR_VERSION";
                return false;
            }

            if (!TamperChecks.isAdbDisabled(this)) {
                this.errorDescription = "ERROR_DEVELOP";
                return false;
            }
        } else {
            McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("9126", this.getBaseContext(), (new DateSnapshot()).toString(), "1", "Security error " + TamperChecks.getIntegrityCode(getApplicationContext(), MPApplication.getConfiguration().getAppSign()) + ". Wipe database", "1"));
            WalletState.INSTANCE.clearSession(true);
        }
        return isValidVersion;
    }

}
