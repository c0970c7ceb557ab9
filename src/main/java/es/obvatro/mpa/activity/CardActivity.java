/*
 * Runs the screen for one card payment. It picks the card from the launching intent and the shared
 * WalletState, starts the SDK payment, and turns SDK callbacks and intent actions into a
 * PaymentState value. Each state change goes through refreshScreen, which calls a per-state hook
 * and then updatePaymentViews. updatePaymentViews picks one of two layout designs from the SDK
 * services' isLogEnabled flag. A TapTimeoutTask polls the SDK's current card in the background and
 * turns a 40 s stall into a timeout state or dialog. A payment confirmation sent as JSON in
 * EXTRA_PAYMENT_CONFIRMATION_ID shows a ticket instead of starting a payment, and onPause clears
 * the shared wallet state and stops the SDK once the activity is finishing.
 */
package es.obvatro.mpa.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylatix.mcbp.callbacks.TransactionCallback;
import com.sylatix.mcbp.card.PaymentOptions;
import com.sylatix.mcbp.card.data.CardData;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.result.ResultCallback2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.squareup.picasso.Picasso;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.gcm.Foreground;
import es.obvatro.mpa.models.ErrorReport;
import es.obvatro.mpa.models.MastercardCard;
import es.obvatro.mpa.models.PaymentChannel;
import es.obvatro.mpa.models.PaymentConfirmation;
import es.obvatro.mpa.models.UICard;
import es.obvatro.mpa.models.UIPayment;
import es.obvatro.mpa.widgets.CodeInput;

/**
 * A transaction view for a card
 */
public class CardActivity extends NfcCheckActivity {

	/**
	 * One logger per activity instance; the short tag strings passed to it throughout the class
	 * are written to the log as they stand.
	 */
	private final Logger2 log = LoggerFactory2.getInstance().createLogger(this);

	/**
	 * Wait task
	 */
	private TapTimeoutTask waitTask;

	// References to layout elements
	private View cardHeaderLayout;
	/**
	 * Only the V1 branch of uiInitialization looks up this field and defaultCardIcon, cardImage,
	 * timerLayout, performLayout's online sibling, paymentAmountLayout, paymentAmountText,
	 * ticketButtonLayout, fingerprintPinButton and barBackText, so under the V2 design they stay
	 * null and only V1 branches may touch them.
	 */
	private TextView cardPanText;
	private TextView cardAliasText;
	private ImageView cardHeaderIcon;
	private ImageView defaultCardIcon;
	private ImageView cardImage;
	private View startPaymentLayout;
	private View timerLayout;
	private View performLayout;
	private View performOnlineLayout;
	private View failureLayout;
	private TextView failureText;
	private View successLayout;
	private TextView paymentAmountText;
	private View ticketLayout;
	private TextView ticketActivityText;
	private TextView ticketMerchantText;
	private TextView ticketAmountText;
	private TextView ticketDateTimeText;
	private TextView ticketAuthorizationText;
	private TextView ticketConceptText;
	private View warningLayout;
	private TextView startPaymentWarningText;
	private TextView actionText;
	private TextView cardNameText;
	private View ticketButtonLayout;
	private View cardItemView;
	private View fingerprintLayout;
	private View fingerprintPinButton;
	private TextView barTitleText;
	private TextView barBackText;
	private View paymentAmountLayout;
	private View pinpadLayout;
	private CodeInput pinInput;
	private ImageView masterCardLogo;
	private ImageView visaLogo;
	/**
	 * Status text shown inside the fingerprint dialog; refreshFingerprintStatus compares it with
	 * the fingerprint success string to choose between the success and the error icon and colour.
	 */
	private String fingerprintMessage;
	/**
	 * Set by showFingerprintDialog and set to null when the user switches to PIN; refreshScreen
	 * dismisses it in every state except the three fingerprint states and WAITING_SECOND_TAP.
	 */
	private AlertDialog fingerprintDialog;
	/**
	 * Only the V2 branch of uiInitialization looks up this field and cardHeaderIcon,
	 * masterCardLogo, visaLogo, cardNameText, backButton, paymentWarningLayout, ticketDateText,
	 * ticketHourText and fingerprintPinButtonContainer, so the V1 branches must never use them.
	 */
	private TextView headerAmountText;

	// DESIGN V2
	private ImageView backButton;
	private LinearLayout paymentWarningLayout;
	private TextView ticketDateText;
	private TextView ticketHourText;
	private RelativeLayout fingerprintPinButtonContainer;

	/**
	 * Selected card
	 */
	private MastercardCard selectedCard;

	/**
	 * The wake lock is acquired when it is time to perform a contactless payment
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * The confirmation for this payment
	 */
	private PaymentConfirmation paymentConfirmation = null;

	/**
	 * Payment timed out
	 */
	private boolean timedOut = false;

	/**
	 * Different visual states for the UI
	 */
	public enum PaymentState {
		PAYMENT_NOT_STARTED,
		ENTERING_PIN,
		FINGERPRINT_ERROR,
		FINGERPRINT_FAILED,
		FINGERPRINT_ENTERING,
		/**
		 * Entering this state in refreshScreen starts a new TapTimeoutTask, turns an open
		 * fingerprint dialog into a success message and may vibrate the device.
		 */
		WAITING_SECOND_TAP,
		PAYMENT_SUCCESSFUL,
		PAYMENT_FAILED,
		PAYMENT_DECLINED,
		PAYMENT_CANCELED,
		PAYMENT_TIMEOUT,
		/**
		 * Set only by handleIntent when a confirmation arrives: a result of 0 gives the success
		 * state and any other result gives the error state.
		 */
		PAYMENT_CONFIRMED_SUCCESS,
		PAYMENT_CONFIRMED_ERROR,
		NO_PIN_ERROR,
		/**
		 * Set by handleIntent for the contactless "onlinePin" intent action.
		 */
		PAYMENT_ONLINE_SUCCESSFUL
	}

	/**
	 * Package-private so the callback and TapTimeoutTask can read and write it. Most writes are
	 * followed by refreshScreen; onComplete in the listener sets FINGERPRINT_ENTERING without
	 * refreshing, so that state only shows on the next refresh.
	 */
	PaymentState paymentState = PaymentState.PAYMENT_NOT_STARTED;

	/**
	 * Dialog shown when a direct payment takes too long to make
	 */
	private AlertDialog.Builder timeoutDialogBuilder = null;

	/**
	 * A confirmation was shown at the beginning of the activity
	 */
	private boolean confirmationShown = false;

	/**
	 * Listener for the card's payment events
	 */
	TransactionCallback cardEventListener = new TransactionCallback() {

		// The SDK has begun the transaction, so the screen moves to waiting for the second tap.
		// waitTask is cleared before refreshScreen, because refreshScreen starts a fresh
		// TapTimeoutTask for this state.
		@Override
		public void onStart() {
			paymentState = PaymentState.WAITING_SECOND_TAP;
			waitTask = null;
			refreshScreen();
		}

		@Override
		public void onCardData(final CardData pinRequest) {
			// The CardData passed in is captured by the listener below. Each code entered on the
			// pinpad is wrapped as HexBytes and handed straight to its onPinEntered.
			paymentState = PaymentState.ENTERING_PIN;
			pinInput.setCodeInputListener(new CodeInput.CodeInputListener() {

				@Override
				public void onReset() {
				}

				@Override
				public boolean validate(byte[] code) {
					// validate always returns true; the code is not checked here.
					pinRequest.onPinEntered(HexBytes.wrap(code));
					return true;
				}
			});
			refreshScreen();
		}

		// Maps the SDK outcome onto a screen state. An outcome that is not listed leaves the state
		// unchanged, but the screen is still refreshed and the shared wallet state is still reset.
		@Override
		public void onResult(ResultCallback2 result) {
			switch (result.getOutcome()) {
				case COMPLETED:
					paymentState = PaymentState.PAYMENT_SUCCESSFUL;
					break;
				case FAILED:
					// TapTimeoutTask sets timedOut before resetting the card. A FAILED outcome
					// that arrives after that is shown as a timeout, and the flag is cleared so
					// that a later failure shows as a plain failure again.
					if (timedOut) {
						paymentState = PaymentState.PAYMENT_TIMEOUT;
						timedOut = false;
					} else
						paymentState = PaymentState.PAYMENT_FAILED;
					break;
				case DECLINED:
					paymentState = PaymentState.PAYMENT_DECLINED;
					break;
				case CANCELED:
					paymentState = PaymentState.PAYMENT_CANCELED;
					break;
				default:
					break;
			}
			refreshScreen();
			// Clearing the pending flag ends the payment in progress. onNewIntent then handles
			// intents again, and onBackPressed takes the plain exit path instead of asking for
			// confirmation.
			WalletState.INSTANCE.clearRefreshPending();
			WalletState.INSTANCE.handleIntent(null);
		}

		@Override
		public void onError(String error) {
			// Errors are shown only while a fingerprint step is active; in any other state they
			// are ignored and the screen does not change.
			if (paymentState == PaymentState.FINGERPRINT_ENTERING || paymentState == PaymentState.FINGERPRINT_ERROR
					|| paymentState == PaymentState.FINGERPRINT_FAILED) {
				paymentState = PaymentState.FINGERPRINT_ERROR;
				fingerprintMessage = error;
				refreshScreen();
			}
		}

		@Override
		public void onComplete() {
			paymentState = PaymentState.FINGERPRINT_ENTERING;
		}

		@Override
		public void onTransactionUpdate(ResultCallback2 result) {
		}

		// A cancel is shown only during a fingerprint step, as a failure with the fixed
		// fingerprint-failed message; in any other state nothing happens.
		@Override
		public void onCancel() {
			if (paymentState == PaymentState.FINGERPRINT_ENTERING || paymentState == PaymentState.FINGERPRINT_ERROR
					|| paymentState == PaymentState.FINGERPRINT_FAILED) {
				paymentState = PaymentState.FINGERPRINT_FAILED;
				fingerprintMessage = getString(R.string.ceca_hce_fingerprint_failed);
				refreshScreen();
			}
		}
	};

	/**
	 * Back pressed
	 */
	@Override
	public void onBackPressed() {

		log.info2("oBP");

		// The SDK card is cleared on every back press, before it is known whether the user
		// confirms.
		WalletState.clearSdkCard();

		// A payment is in progress. The SDK is paused while the user is asked; "yes" resets the
		// card, exits the application and finishes, and "no" resumes the SDK and stays on this
		// screen.
		if (WalletState.INSTANCE.getRefreshPending()) {
			WalletState.pauseSdk();

			// When the activity is already finishing, no dialog is shown and the SDK stays paused.
			if (!isFinishing())
				// Warn the user of the situation
				new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme).setMessage(getString(R.string.ceca_hce_dialog_are_you_sure_cancel)).setPositiveButton(getString(R.string.ceca_hce_dialog_yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeCard();
						dialog.dismiss();
						ExitActivity.exitApplication(CardActivity.this);
						finish();
					}
				}).setNegativeButton(getString(R.string.ceca_hce_dialog_no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						WalletState.resumeSdk();
					}
				}).setCancelable(false).show();
		} else {
			// No payment is pending, so the normal back handling runs and the application is
			// exited as well.
			super.onBackPressed();
			ExitActivity.exitApplication(this);
		}
	}

	/**
	 * Called on activity creation
	 * Sets up a layout and identifies all views to be used
	 *
	 * @param savedInstanceState The activity state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		log.info2("c");

		// When the activity is reopened from the recent-apps list, it is closed at once unless it
		// carries a payment confirmation to display, so an old payment screen is not rebuilt from
		// history.
		if (((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)) {
			if (!getIntent().hasExtra("EXTRA_PAYMENT_CONFIRMATION_ID")) {
				finish();
				return;
			}
		}

		Foreground.init(this.getApplication());

		log.info2( "uiInitialization");

		// setContentView happens inside uiInitialization, so every findViewById in this class
		// depends on this call coming first.
		uiInitialization();

		// The pinpad is looked up after either layout has been set. refreshScreen looks it up
		// again and reapplies the same code length of 4 and 4 each time it enters ENTERING_PIN.
		pinpadLayout = findViewById(R.id.ceca_hce_card_layout_pinpad);
		pinInput = (CodeInput) findViewById(R.id.ceca_hce_card_pinpad);
		pinInput.setCodeLength(4, 4);

		// Deal with the intent data
		handleIntent(getIntent());
	}

	/**
	 * Initialize layout components
	 */
	protected void uiInitialization() {
		// The SDK services' isLogEnabled flag selects the V2 layout. The same three-part check is
		// repeated in updatePaymentViews, updateCardItem, updateNoPinText and
		// showFingerprintDialog, so the flag must keep one value for the life of the activity;
		// otherwise those methods would use fields that the chosen branch never assigned.
		if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
				com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
			// V2 DESIGN
			setContentView(R.layout.ceca_hce_activity_card_des);

			// Replaces the action bar title and home arrow with a custom bar view, whose title,
			// back and action views are looked up just below.
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(R.layout.ceca_hce_bar_layout_des);
			getSupportActionBar().setElevation(0.f);

			barTitleText = (TextView) findViewById(R.id.ceca_hce_bar_title);

			backButton = (ImageView) findViewById(R.id.ceca_hce_bar_back);
			actionText = (TextView) findViewById(R.id.ceca_hce_bar_action);
			cardHeaderLayout = findViewById(R.id.ceca_hce_card_header_basic);
			cardHeaderIcon = (ImageView) findViewById(R.id.ceca_hce_card_header_basic_img);

			cardItemView = findViewById(R.id.ceca_hce_carditem_view);
			cardAliasText = (TextView) findViewById(R.id.ceca_hce_carditem_alias_des);

			startPaymentLayout = findViewById(R.id.ceca_hce_card_layout_start_payment);
			paymentWarningLayout = (LinearLayout) findViewById(R.id.ceca_hce_card_payment_warning);

			performLayout = findViewById(R.id.ceca_hce_card_layout_perform_des);
			failureLayout = findViewById(R.id.ceca_hce_card_layout_failure);
			failureText = (TextView) findViewById(R.id.ceca_hce_card_payment_failure);
			successLayout = findViewById(R.id.ceca_hce_card_layout_success);

			ticketLayout = findViewById(R.id.ceca_hce_card_layout_ticket);
			ticketActivityText = (TextView) findViewById(R.id.ceca_hce_ticket_activity_des);
			ticketMerchantText = (TextView) findViewById(R.id.ceca_hce_ticket_business);

			cardNameText = (TextView) findViewById(R.id.ceca_hce_ticket_card_name);
			headerAmountText = (TextView) findViewById(R.id.ceca_hce_header_amount_text);
			ticketAmountText = (TextView) findViewById(R.id.ceca_hce_ticket_amount);
			ticketDateTimeText = (TextView) findViewById(R.id.ceca_hce_ticket_datetime);
			ticketDateText = (TextView) findViewById(R.id.ceca_hce_ticket_header_date);
			ticketHourText = (TextView) findViewById(R.id.ceca_hce_ticket_header_hour);
			ticketAuthorizationText = (TextView) findViewById(R.id.ceca_hce_ticket_authorization_number_des);
			ticketConceptText = (TextView) findViewById(R.id.ceca_hce_ticket_concept_tcu);

			warningLayout = findViewById(R.id.ceca_hce_card_layout_warning);
			startPaymentWarningText = (TextView) findViewById(R.id.ceca_hce_card_start_payment_warning_info);

			masterCardLogo = (ImageView) findViewById(R.id.ceca_hce_card_header_master_img);
			visaLogo = (ImageView) findViewById(R.id.ceca_hce_card_header_visa_img);

			fingerprintLayout = findViewById(R.id.ceca_hce_card_layout_fingerprint);
			fingerprintPinButtonContainer = (RelativeLayout) findViewById(R.id.ceca_hce_card_layout_fingerprint_pin_button);

			barTitleText.setText(getString(R.string.ceca_hce_card_title_des));
			// The back arrow starts hidden; updatePaymentViews shows it before any confirmation
			// has been shown and hides it again when a ticket is displayed.
			backButton.setVisibility(View.INVISIBLE);

			// On back pressed
			View.OnClickListener backListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Simulate back pressed
					onBackPressed();
				}
			};

			// The action text and the back arrow both call onBackPressed, so they get the same
			// confirmation dialog as the hardware back key while a payment is pending.
			actionText.setOnClickListener(backListener);
			backButton.setOnClickListener(backListener);

			// Switches from fingerprint to PIN: the SDK is stopped, the dialog reference is
			// dropped so refreshScreen no longer dismisses it, and startPayment(false) starts
			// again with both fingerprint flags off.
			fingerprintPinButtonContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WalletState.stopSdk();

					fingerprintDialog = null;
					startPayment(false);
				}
			});

		} else {
			// V1 design: a different layout and bar, with a set of views that differs in part from
			// the V2 one.
			setContentView(R.layout.ceca_hce_activity_card);

			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(R.layout.ceca_hce_bar_layout);
			getSupportActionBar().setElevation(0.f);

			barTitleText = (TextView) findViewById(R.id.ceca_hce_bar_title);
			barBackText = (TextView) findViewById(R.id.ceca_hce_bar_back);
			actionText = (TextView) findViewById(R.id.ceca_hce_bar_action);
			cardHeaderLayout = findViewById(R.id.ceca_hce_card_header_basic);
			paymentAmountLayout = findViewById(R.id.ceca_hce_card_payment_amount);
			paymentAmountText = (TextView) findViewById(R.id.ceca_hce_card_payment_amount_text);
			cardItemView = findViewById(R.id.ceca_hce_carditem_view);
			cardPanText = (TextView) findViewById(R.id.ceca_hce_carditem_pan);
			cardAliasText = (TextView) findViewById(R.id.ceca_hce_carditem_alias);
			defaultCardIcon = (ImageView) findViewById(R.id.ceca_hce_carditem_default);
			cardImage = (ImageView) findViewById(R.id.ceca_hce_carditem_img);
			startPaymentLayout = findViewById(R.id.ceca_hce_card_layout_start_payment);
			timerLayout = findViewById(R.id.ceca_hce_card_layout_timer);
			performLayout = findViewById(R.id.ceca_hce_card_layout_perform);
			performOnlineLayout = findViewById(R.id.ceca_hce_card_layout_perform_online);
			failureLayout = findViewById(R.id.ceca_hce_card_layout_failure);
			failureText = (TextView) findViewById(R.id.ceca_hce_card_payment_failure);
			successLayout = findViewById(R.id.ceca_hce_card_layout_success);
			ticketLayout = findViewById(R.id.ceca_hce_card_layout_ticket);
			ticketButtonLayout = findViewById(R.id.ceca_hce_card_layout_ticket_button);
			ticketActivityText = (TextView) findViewById(R.id.ceca_hce_ticket_activity);
			ticketMerchantText = (TextView) findViewById(R.id.ceca_hce_ticket_mechant);
			ticketAmountText = (TextView) findViewById(R.id.ceca_hce_ticket_amount);
			ticketDateTimeText = (TextView) findViewById(R.id.ceca_hce_ticket_datetime);
			ticketAuthorizationText = (TextView) findViewById(R.id.ceca_hce_ticket_authorization_number);
			ticketConceptText = (TextView) findViewById(R.id.ceca_hce_ticket_concept);
			warningLayout = findViewById(R.id.ceca_hce_card_layout_warning);
			startPaymentWarningText = (TextView) findViewById(R.id.ceca_hce_card_start_payment_warning_info);

			fingerprintLayout = findViewById(R.id.ceca_hce_card_layout_fingerprint);
			fingerprintPinButton = findViewById(R.id.ceca_hce_card_layout_fingerprint_pin_button);

			barTitleText.setText(getString(R.string.ceca_hce_card_title));
			// The bar back text starts hidden; updatePaymentViews shows it only while no
			// confirmation is being displayed.
			barBackText.setVisibility(View.INVISIBLE);

			// On back pressed
			View.OnClickListener backListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Simulate back pressed
					onBackPressed();
				}
			};

			actionText.setOnClickListener(backListener);
			barBackText.setOnClickListener(backListener);
			// In V1 the ticket's own button also leaves the screen through onBackPressed.
			ticketButtonLayout.setOnClickListener(backListener);

			// Same PIN fallback as the V2 container: stop the SDK, drop the dialog reference and
			// restart without fingerprint.
			fingerprintPinButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WalletState.stopSdk();
					fingerprintDialog = null;
					startPayment(false);
				}
			});
		}
	}

	/**
	 * Handles the intent that started or resumed the activity
	 */
	private void handleIntent(Intent intent) {
		// Default result
		setResult(RESULT_OK);

		// Cleared on every call, so a ticket from an earlier intent is not shown again when a
		// payment intent arrives through onNewIntent.
		paymentConfirmation = null;

		// A payment confirmation shows a ticket only: no card is resolved and no payment is
		// started. confirmationShown is set before parsing, so the V2 views treat the screen as a
		// ticket screen even when parsing fails.
		if (intent.hasExtra("EXTRA_PAYMENT_CONFIRMATION_ID")) {
			// Get the intent's PaymentConfirmation object
			log.info2("pIt");
			confirmationShown = true;

			paymentConfirmation = PaymentConfirmation.fromJson(intent.getStringExtra("EXTRA_PAYMENT_CONFIRMATION_ID"));

			// fromJson gave null, so the activity finishes with RESULT_CANCELED and an error
			// description; otherwise the confirmation's result picks CONFIRMED_SUCCESS for 0 and
			// CONFIRMED_ERROR for any other value.
			if (paymentConfirmation == null) {
				// No payment confirmation? Go back
				Intent resultIntent = new Intent();
				resultIntent.putExtra("EXTRA_ERROR_DESCRIPTION", "No payment info");
				setResult(RESULT_CANCELED, resultIntent);
				finish();
				return;
			} else
				paymentState = paymentConfirmation.getResult() == 0 ? PaymentState.PAYMENT_CONFIRMED_SUCCESS : PaymentState.PAYMENT_CONFIRMED_ERROR;
		} else {
			log.info2("pIp");
			// WalletState handles the intent first, because resolveSelectedCard reads the flow and
			// extras that WalletState now holds.
			WalletState.INSTANCE.handleIntent(intent);

			selectedCard = resolveSelectedCard();

			if (selectedCard == null) {
				// No card selected? Back to the wallet
				Intent resultIntent = new Intent();
				resultIntent.putExtra("EXTRA_ERROR_DESCRIPTION", "No card has been selected");
				setResult(RESULT_CANCELED, resultIntent);
				finish();
				return;
			}

			// Tokens are requested for the resolved card every time a payment intent is handled,
			// before the token count is checked.
			com.sylatix.mcbp.events.CardActions.requestTokens(selectedCard.getCard());

			// Flow NONE: the user opened the card from the wallet. With a token count of 0 or less
			// the screen closes at once. Otherwise a TapTimeoutTask is started, which in
			// PAYMENT_NOT_STARTED waits for the card's transaction to become active.
			if (WalletState.INSTANCE.getFlow() == PaymentChannel.NONE) {
				if (selectedCard.getCard().getCount() <= 0) {
					// No tokens available? Go back
					Intent resultIntent = new Intent();
					resultIntent.putExtra("EXTRA_ERROR_DESCRIPTION", "No tokens available");
					setResult(RESULT_CANCELED, resultIntent);
					finish();
					return;
				} else {

					// Start task waiting for card to be tapped
					paymentState = PaymentState.PAYMENT_NOT_STARTED;
					waitTask = new TapTimeoutTask();
					// Execute method in parallel with other AsyncTasks
					waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					paymentState = PaymentState.PAYMENT_NOT_STARTED;
				}
			} else if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS) {

				// The contactless flow is driven by the intent action. "firstTap" starts the
				// payment with the fingerprint check unless one is already pending. "noPin" and
				// "directPayment" end in an error, a second tap or success. "onlinePin" marks an
				// online success. Any other action leaves the state as it was.
				if (intent.getAction().contentEquals("firstTap")) {
					// Now the card is ready to receive the pin
					if (!WalletState.INSTANCE.getRefreshPending())
						startPayment(true);
				} else if (intent.getAction().contentEquals("noPin") || intent.getAction().contentEquals("directPayment")) {
					// An error description is present. ERROR_VERSION and ERROR_DEVELOP open their
					// dialogs and return to PAYMENT_NOT_STARTED; any other description shows
					// NO_PIN_ERROR.
					if (intent.hasExtra("EXTRA_ERROR_DESCRIPTION")) {
						if (intent.getStringExtra("EXTRA_ERROR_DESCRIPTION").contentEquals("ERROR_VERSION")) {
							showUpgradeDialog();
							paymentState = PaymentState.PAYMENT_NOT_STARTED;
						} else if (intent.getStringExtra("EXTRA_ERROR_DESCRIPTION").contentEquals("ERROR_DEVELOP")) {
							showDeveloperDialog();
							paymentState = PaymentState.PAYMENT_NOT_STARTED;
						} else
							paymentState = PaymentState.NO_PIN_ERROR;
					} else {
						// This card will require further tapping
						if (intent.getAction().contentEquals("directPayment") && !intent.hasExtra("currency"))
							paymentState = PaymentState.WAITING_SECOND_TAP;
						else
							paymentState = PaymentState.PAYMENT_SUCCESSFUL;
					}
				} else if (intent.getAction().contentEquals("onlinePin"))
					paymentState = PaymentState.PAYMENT_ONLINE_SUCCESSFUL;
			}
		}
		// Reached by every path that did not finish the activity, so the screen always reflects
		// the state chosen above.
		refreshScreen();
	}

	/**
	 * Once the SDK has been initialized, it is time to perform a payment procedure
	 *
	 * @param checkFingerprint Whether to check the fingerprint reader or not
	 */
	private void startPayment(boolean checkFingerprint) {
		// A token count of 0 or less goes to the else branch: more tokens are requested and a
		// blocking dialog closes the screen.
		if (selectedCard.getCard().getCount() > 0) {
			// Flag the payment as in progress
			WalletState.INSTANCE.markRefreshPending();

			// Receive the card's payment events
			selectedCard.setListener(cardEventListener);

			// Clears any digits left over from an earlier attempt before the SDK can ask for a PIN
			// again.
			pinInput.clear();

			PaymentOptions options;

			// For contactless, amount and currency come from the WalletState extras as decimal
			// strings: "1250" and "978" become 1250L and 978 in the PaymentOptions. A missing or
			// non-numeric value makes parseLong or parseInt throw NumberFormatException.
			if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS) {
				Bundle extras = WalletState.INSTANCE.getExtras();

				long amount = Long.parseLong(extras.getString("amount"));
				int currency = Integer.parseInt(extras.getString("currency"));

				options = new PaymentOptions(amount, currency, true);
			} else
				options = new PaymentOptions();

			com.sylatix.mcbp.utils.fingerprint.FingerprintAuthenticator fpAuthenticator = com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().getDeviceInfo();

			boolean fingerprintRequested;

			// checkFingerprint stays true only when the device returns an authenticator and it is
			// available, while fingerprintRequested keeps what the caller asked for. Called with
			// true on a device with no authenticator, the SDK gets false and true; the PIN buttons
			// call with false and get false and false.
			if (checkFingerprint) {
				// Does the device have an enrolled fingerprint reader?
				checkFingerprint = fpAuthenticator != null && fpAuthenticator.isAvailable();
				fingerprintRequested = true;
			} else
				fingerprintRequested = false;

			// The lock-screen state is passed to startPayment as it is at this moment.
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			// isKeyguardLocked reports whether the lock screen is showing now; isKeyguardSecure
			// reports whether a PIN, pattern or password is set.
			boolean deviceLocked = keyguardManager.isKeyguardLocked();
			boolean deviceSecure = keyguardManager.isKeyguardSecure();

			selectedCard.startPayment(options, deviceLocked, deviceSecure, checkFingerprint, fingerprintRequested);
		} else {
			// No tokens left: tokens are requested again, and the non-cancelable dialog's accept
			// button ends the activity with RESULT_CANCELED and "No tokens available".
			com.sylatix.mcbp.events.CardActions.requestTokens(selectedCard.getCard());

			if (!isFinishing())
				// Warn the user of the situation
				new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme).setMessage(getString(R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment)).setPositiveButton(getString(R.string.ceca_hce_dialog_accept), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("EXTRA_ERROR_DESCRIPTION", "No tokens available");
						setResult(RESULT_CANCELED, resultIntent);
						finish();
					}
				}).setCancelable(false).show();
		}
	}

	/**
	 * Which card has we got to use for the task at hand? This is based on the channel of payment and whether a card identifier was part of the intent
	 *
	 * @return A selectedCard object
	 */
	private MastercardCard resolveSelectedCard() {
		// Return value
		MastercardCard selected = null;

		// In the contactless flow the card comes from the "current_card_used" extra that
		// WalletState holds. When the card is found it also becomes WalletState's selected card;
		// when extras are null or lack the key, the result is null.
		if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS) {
			Bundle extras = WalletState.INSTANCE.getExtras();
			if (extras != null)
				if (extras.containsKey("current_card_used")) {
					// Use the card the payment was started with
					selected = WalletState.INSTANCE.findCardById(extras.getString("current_card_used"));

					if (selected != null)
						WalletState.INSTANCE.setSelectedCard(selected);
				}
		} else {
			// Outside contactless, the id is read from getIntent(), the activity's own launch
			// intent, and not from the intent handed to handleIntent. An id that matches no card
			// stores null and gives null.
			if (getIntent().hasExtra("EXTRA_CARD_ID")) {
				// Find card again
				WalletState.INSTANCE.setSelectedCard(WalletState.INSTANCE.findCardById(getIntent().getStringExtra("EXTRA_CARD_ID")));
				selected = WalletState.INSTANCE.getSelectedCard();
			}
		}
		return selected;
	}

	@Override
	public void onResume() {

		super.onResume();

		log.info2("oR");

		// Paired with setEnrolled(false) in onPause, so the flag is true only while this screen is
		// in the foreground.
		WalletState.INSTANCE.setEnrolled(true);

		// The screen is kept on only while a payment can happen. When a ticket is being shown, no
		// wake lock or window flags are applied.
		if (checkNFCSupport() && paymentState != PaymentState.PAYMENT_CONFIRMED_SUCCESS && paymentState != PaymentState.PAYMENT_CONFIRMED_ERROR)
			// Keep the screen on while paying
			acquireWakeLock();

		// A timeout dialog stays pending until its accept button is pressed. Builder.show creates
		// a new dialog on each call, so every resume until then shows it again.
		if (timeoutDialogBuilder != null)
			timeoutDialogBuilder.show();
	}

	@Override
	public void onPause() {

		super.onPause();

		log.info2("oP");

		// The wake lock is released on every pause, and onResume acquires a new one if the payment
		// is still going.
		WalletState.INSTANCE.setEnrolled(false);

		// The screen may turn off again; the resume acquires a new lock if still paying.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();

		// Only when the activity is really finishing: the poll task is cancelled, and the pending
		// flag, selected card, intent, SDK and SDK card are all reset. This ends the payment for
		// the whole wallet.
		if (isFinishing()) {
			if (waitTask != null)
				waitTask.cancel(true);

			// Stop SDK
			WalletState.INSTANCE.clearRefreshPending();
			WalletState.INSTANCE.setSelectedCard(null);
			WalletState.INSTANCE.handleIntent(null);
			WalletState.stopSdk();
			WalletState.clearSdkCard();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

		log.info2("oNI");

		super.onNewIntent(intent);

		// We have two possibilities for handling this intent
		if (!WalletState.INSTANCE.getRefreshPending())
			handleIntent(intent);
	}

	/**
	 * Refresh the whole screen from scratch, taking into account the new status of the card
	 */
	private void refreshScreen() {
		// Update UICard provider with the latest information
		UICard uiCard = new UICard(selectedCard, paymentConfirmation);
		// Update the UIPayment decorator for the paymentConfirmation
		UIPayment uiPayment = new UIPayment(paymentConfirmation);

		// Hide the pinpad
		if (pinpadLayout != null)
			pinpadLayout.setVisibility(View.GONE);

		// The dialog is kept open only in the fingerprint states and in WAITING_SECOND_TAP, where
		// it first shows success and is then closed after a delay. Every other state dismisses it
		// here.
		if (paymentState != PaymentState.FINGERPRINT_ENTERING && paymentState != PaymentState.FINGERPRINT_FAILED && paymentState != PaymentState.FINGERPRINT_ERROR && paymentState != PaymentState.WAITING_SECOND_TAP) {
			if (fingerprintDialog != null)
				fingerprintDialog.dismiss();
		}

		// Exactly one hook runs for the current state. UICard and UIPayment are built on every
		// refresh and passed to the protected hooks; in this class every hook ends in
		// updatePaymentViews.
		if (paymentState == PaymentState.PAYMENT_NOT_STARTED) {
			log.debug2("paymentNotStarted");
			paymentNotStarted(uiCard);
		} else if (paymentState == PaymentState.ENTERING_PIN) {
			log.debug2("enteringPin");
			// The noPinCounter extra is read from the launch intent and decides whether the no-PIN
			// counter text replaces the normal instructions.
			enteringPin(uiCard, uiPayment, getIntent().getBooleanExtra("noPinCounter", false));
			// The pinpad was hidden at the top of this method. It is looked up again, its length
			// is reset, and it is shown only in this state.
			pinpadLayout = findViewById(R.id.ceca_hce_card_layout_pinpad);
			pinInput = (CodeInput) findViewById(R.id.ceca_hce_card_pinpad);
			pinInput.setCodeLength(4, 4);

			if (pinpadLayout != null)
				pinpadLayout.setVisibility(View.VISIBLE);
		} else if (paymentState == PaymentState.FINGERPRINT_ENTERING) {
			log.debug2("fingerprintEntering");
			fingerprintEntering(uiCard, uiPayment, getIntent().getBooleanExtra("noPinCounter", false));
		} else if (paymentState == PaymentState.FINGERPRINT_FAILED) {
			log.debug2("fingerprintFailed");
			// FINGERPRINT_FAILED and FINGERPRINT_ERROR both only update the dialog;
			// fingerprintMessage has already been set by onCancel or onError.
			refreshFingerprintStatus();
		} else if (paymentState == PaymentState.FINGERPRINT_ERROR) {
			log.debug2("fingerprintError");
			refreshFingerprintStatus();
		} else if (paymentState == PaymentState.WAITING_SECOND_TAP) {
			// Restart wait task
			waitTask = new TapTimeoutTask();
			// Execute method in parallel with other AsyncTasks
			waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			// Close dialog
			Handler handler = new Handler();

			// The TapTimeoutTask started just above reads paymentState when it runs. Outside a
			// directPayment action it waits while the transaction stays active; for directPayment
			// it waits while it stays inactive. An open fingerprint dialog is turned into a
			// success message, loses its cancel button and is dismissed 2000 ms later; any
			// exception is logged and ignored.
			if (fingerprintDialog != null) {
				try {
					fingerprintMessage = getString(R.string.ceca_hce_fingerprint_success);

					fingerprintDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
					refreshFingerprintStatus();

					handler.postDelayed(new Runnable() {

						public void run() {
							fingerprintDialog.dismiss();
						}
					}, 2000);
				} catch (Exception e) {
					log.info2("aUTCS: " + e.getMessage());
				}
			}

			// With repeat -1 the pattern plays once. Values alternate wait and vibrate: 200 ms
			// wait, 100 ms on, 300 ms wait, 100 ms on, 300 ms wait, so two short pulses over 1000
			// ms.
			if (MPApplication.getConfiguration().isVibrateOnSecondTap()) {
				// Vibrate to get the user's attention
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(new long[]{200, 100, 300, 100, 300},-1);
			}

			log.debug2("waitingSecondTap");
			waitingSecondTap(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_SUCCESSFUL) {
			log.debug2("paymentSuccessful");
			paymentSuccessful(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_FAILED) {
			log.debug2("paymentFailed");
			paymentFailed(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_DECLINED) {
			log.debug2("paymentDeclined");
			paymentDeclined(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_CANCELED) {
			log.debug2("paymentCanceled");
			paymentCanceled(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_TIMEOUT) {
			log.debug2("paymentTimeout");
			paymentTimeout(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_CONFIRMED_SUCCESS) {
			log.debug2("paymentConfirmedSuccess");
			paymentConfirmedSuccess(uiCard, uiPayment);
		} else if (paymentState == PaymentState.PAYMENT_CONFIRMED_ERROR) {
			log.debug2("paymentConfirmedError");
			paymentConfirmedError(uiCard, uiPayment);
		} else if (paymentState == PaymentState.NO_PIN_ERROR) {
			log.debug2("noPinError");
			noPinError(uiCard);
		} else if (paymentState == PaymentState.PAYMENT_ONLINE_SUCCESSFUL) {
			log.debug2("paymentOnlineSuccessful");
			paymentOnlineSuccessful(uiCard, uiPayment);
		}
	}

	/**
	 * Displays the PIN dialog
	 */
	protected void enteringPin(UICard uiCard, UIPayment uiPayment, boolean noPin) {
		// Same view update as every other hook; only with the noPinCounter extra set are the V2
		// PIN instructions replaced.
		updatePaymentViews();

		if (noPin) {
			updateNoPinText();
		}
	}

	/**
	 * Displays fingerprint text when no pin
	 */
	protected void fingerprintEntering(UICard uiCard, UIPayment uiPayment, boolean noPin) {
		// Like enteringPin, but in V2 updateNoPinText writes the no-PIN counter text into the
		// fingerprint info view, because the state is not ENTERING_PIN.
		updatePaymentViews();

		if (noPin) {
			// If no pin text has to be shown on new design
			updateNoPinText();
		}
	}

	/**
	 * We are about to start a payment, waiting for SDK to open the channel of communication
	 */
	protected void paymentNotStarted(UICard uiCard) {
		// The hooks from here on only call updatePaymentViews, which reads paymentState itself;
		// the UICard and UIPayment arguments are not used in this class.
		updatePaymentViews();
	}

	/**
	 * A no-PIN payment error occurred
	 */
	protected void noPinError(UICard uiCard) {
		updatePaymentViews();
	}

	/**
	 * Waiting for the card to be tapped a second time
	 */
	protected void waitingSecondTap(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The payment was successfully made online
	 */
	protected void paymentOnlineSuccessful(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The payment was successful
	 */
	protected void paymentSuccessful(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The payment failed
	 */
	protected void paymentFailed(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The payment was declined
	 */
	protected void paymentDeclined(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The payment was canceled
	 */
	protected void paymentCanceled(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The payment timed out
	 */
	protected void paymentTimeout(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The reception of a payment confirmation was successful
	 */
	protected void paymentConfirmedSuccess(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * The reception of a payment confirmation was unsuccessful
	 */
	protected void paymentConfirmedError(UICard uiCard, UIPayment uiPayment) {
		updatePaymentViews();
	}

	/**
	 * Update the card item, amount and such after each and every state change
	 */
	private void updatePaymentViews() {
		// V2 DESIGN CONTROL
		if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
				com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
			// V2 ticket view: all ticket fields are filled from the confirmation, the bar title
			// becomes "Ticket", the back arrow is hidden and the action text is shown to leave the
			// screen.
			if (paymentConfirmation != null) {
				confirmationShown = true;
				// Show ticket information
				ticketActivityText.setText(paymentConfirmation.getActivity());
				ticketMerchantText.setText(paymentConfirmation.getMerchant());

				// When the merchant name wraps to more than one line, its top margin is switched
				// to the short dimension. The inequality check matters: setLayoutParams starts
				// another layout pass, which fires this listener again, and without the check it
				// would repeat forever.
				ticketMerchantText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
								com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
							if (ticketMerchantText.getLayout() != null && ticketMerchantText.getLayout().getLineCount() > 1) {
								ViewGroup.MarginLayoutParams pms = (ViewGroup.MarginLayoutParams) ticketMerchantText.getLayoutParams();
								if (pms.topMargin != (int) (getResources().getDimension(R.dimen.ceca_hce_ticket_business_margin_short))) {
									pms.setMargins(pms.leftMargin,
											(int) (getResources().getDimension(R.dimen.ceca_hce_ticket_business_margin_short)),
											pms.rightMargin, pms.bottomMargin);
									ticketMerchantText.setLayoutParams(pms);
								}
							}
						}
					}
				});

				ticketAmountText.setText(com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount()), paymentConfirmation.getCurrencyCode()));
				// The last 3 characters of the confirmation date-time are dropped. A string
				// shorter than the cut makes substring throw StringIndexOutOfBoundsException.
				ticketDateTimeText.setText(paymentConfirmation.getDateTimeStr().substring(0, paymentConfirmation.getDateTimeStr().length() - 3));
				ticketConceptText.setText(paymentConfirmation.getConcept() != null ? paymentConfirmation.getConcept() : getString(R.string.ceca_hce_ticket_concept_tcu));
				ticketAuthorizationText.setText(paymentConfirmation.getAuthorizationNumber());

				// DESIGN V2
				ticketDateText.setText(paymentConfirmation.getDateTimeStr().substring(0, paymentConfirmation.getDateTimeStr().length() - 9));
				// For a 19-character date-time string, the date shows characters 0 to 9 (length
				// minus 9), and the hour shows characters 10 to 15, from length minus 9 to length
				// minus 3.
				ticketHourText.setText(paymentConfirmation.getDateTimeStr().substring(paymentConfirmation.getDateTimeStr().length() - 9, paymentConfirmation.getDateTimeStr().length() - 3));
				headerAmountText.setText(com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount()), paymentConfirmation.getCurrencyCode()));
				barTitleText.setText("Ticket");
				backButton.setVisibility(View.GONE);
				headerAmountText.setVisibility(View.VISIBLE);
				updateCardItem();
				actionText.setVisibility(View.VISIBLE);

			} else if (!confirmationShown) {
				// Runs only while no confirmation has been shown. Once confirmationShown is true
				// and the confirmation is null, the card item, back arrow and header amount are
				// left as they are.
				updateCardItem();
				actionText.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS) {
					Bundle extras = WalletState.INSTANCE.getExtras();

					if (extras != null) {
						String amountStr = null;
						String currencyStr = null;

						if (extras.containsKey("amount"))
							amountStr = extras.getString("amount", null);

						if (extras.containsKey("currency"))
							currencyStr = extras.getString("currency", null);

						if (amountStr != null && currencyStr != null) {
							// The amount and currency strings are combined by the SDK helper, and
							// every '.' in the result becomes ','; the header amount is shown only
							// when both extras are present.
							amountStr = com.sylatix.mcbp.events.CardActions.combineHexValues(amountStr, currencyStr);
							amountStr = amountStr.replace(".", ",");
							headerAmountText.setText(amountStr);
							headerAmountText.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// Every section is reset first, and the branches below then show only the sections for
			// the current state, so no layout is left over from an earlier state.
			cardHeaderLayout.setVisibility(View.VISIBLE);
			startPaymentLayout.setVisibility(View.GONE);
			performLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			failureLayout.setVisibility(View.GONE);
			ticketLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.GONE);
			fingerprintLayout.setVisibility(View.GONE);

			// These seven states share the result path. CONFIRMED_SUCCESS shows only the ticket;
			// the others show the header and the failure section.
			if (paymentState == PaymentState.PAYMENT_FAILED || paymentState == PaymentState.PAYMENT_DECLINED || paymentState == PaymentState.PAYMENT_CANCELED
					|| paymentState == PaymentState.PAYMENT_TIMEOUT || paymentState == PaymentState.PAYMENT_CONFIRMED_SUCCESS || paymentState == PaymentState.PAYMENT_CONFIRMED_ERROR
					|| paymentState == PaymentState.NO_PIN_ERROR) {
				// Failure Layout
				successLayout.setVisibility(View.GONE);
				if (paymentState == PaymentState.PAYMENT_CONFIRMED_SUCCESS) {
					ticketLayout.setVisibility(View.VISIBLE);
				} else {
					cardHeaderLayout.setVisibility(View.VISIBLE);
					failureLayout.setVisibility(View.VISIBLE);

					// Every failure except NO_PIN_ERROR also shows the warning section and, when
					// the extras carry an amount, the header amount. The header text is set here
					// only when a confirmation exists; otherwise it keeps what the earlier branch
					// wrote.
					if (paymentState != PaymentState.NO_PIN_ERROR) {
						if (WalletState.INSTANCE.getExtras() != null) {
							if (WalletState.INSTANCE.getExtras().containsKey("amount")) {
								if (paymentConfirmation != null) {
									headerAmountText.setText(com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount())
											, paymentConfirmation.getCurrencyCode()));
								}
								headerAmountText.setVisibility(View.VISIBLE);
							}
						}

						warningLayout.setVisibility(View.VISIBLE);
					}


					// This text and errorDesc below map the six failure states to the same
					// strings, so a change to one mapping must also go into the other.
					// CONFIRMED_ERROR adds " : " and the rejection cause when the cause is not
					// null.
					failureText.setText(paymentState == PaymentState.PAYMENT_FAILED ? getString(R.string.ceca_hce_card_payment_failed)
							: paymentState == PaymentState.PAYMENT_TIMEOUT ? getString(R.string.ceca_hce_card_payment_timeout)
							: paymentState == PaymentState.PAYMENT_DECLINED ? getString(R.string.ceca_hce_card_payment_declined)
							: paymentState == PaymentState.PAYMENT_CANCELED ? getString(R.string.ceca_hce_card_payment_canceled)
							: paymentState == PaymentState.PAYMENT_CONFIRMED_ERROR ? getString(R.string.ceca_hce_ticket_failure)
							+ (paymentConfirmation.getRejectionCause() != null ? " : " + paymentConfirmation.getRejectionCause() : "")
							: paymentState == PaymentState.NO_PIN_ERROR ? getString(R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment)
							: "");

					String errorDesc = "";

					// The switch has no default case, so states not listed leave errorDesc empty
					// and no report is sent.
					switch (paymentState) {
						case PAYMENT_FAILED:
							errorDesc = getString(R.string.ceca_hce_card_payment_failed);
							break;
						case PAYMENT_TIMEOUT:
							errorDesc = getString(R.string.ceca_hce_card_payment_timeout);
							break;
						case PAYMENT_DECLINED:
							errorDesc = getString(R.string.ceca_hce_card_payment_declined);
							break;
						case PAYMENT_CANCELED:
							errorDesc = getString(R.string.ceca_hce_card_payment_canceled);
							break;
						case PAYMENT_CONFIRMED_ERROR:
							errorDesc = getString(R.string.ceca_hce_ticket_failure)
									+ (paymentConfirmation.getRejectionCause() != null ? " : " + paymentConfirmation.getRejectionCause() : "");
							break;
						case NO_PIN_ERROR:
							errorDesc = getString(R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment);
							break;
					}

					// A non-empty description is sent as an ErrorReport through the SDK
					// registration manager. This runs on every refresh in a failure state, so each
					// refresh sends one more report.
					if (!errorDesc.equals(""))
						com.sylatix.mcbp.sdk.McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("9734", com.sylatix.mcbp.sdk.McbpSdk.getInstance().getContext(), new com.sylatix.mobile_api.codec.DateSnapshot().toString(), "1", errorDesc, "1"));
				}
			} else {
				// Success Layout
				cardHeaderLayout.setVisibility(View.VISIBLE);
				if (WalletState.INSTANCE.getExtras() != null) {
					WalletState.INSTANCE.getExtras().containsKey("amount");
				}

				// The warning text has its "X€" replaced by the card's maximum limit divided by
				// 100 in integer arithmetic, followed by "€": a limit of 5000 shows "50€", and
				// 2550 shows "25€". The card must be a ContactlessCardImpl, or the cast throws.
				if (paymentState == PaymentState.PAYMENT_NOT_STARTED) {
					// Start Payment Layout
					startPaymentLayout.setVisibility(View.VISIBLE);
					paymentWarningLayout.setVisibility(View.VISIBLE);
					startPaymentWarningText.setText(getString(R.string.ceca_hce_card_start_payment_warning_info_no_pin).replace("X€",
							String.valueOf(((com.sylatix.mcbp.card.ContactlessCardImpl) selectedCard.getCard()).getMaxLimit() / 100) + "€"));

					ImageView img = (ImageView) findViewById(R.id.ceca_hce_card_start_payment_img);
					img.setBackgroundResource(R.drawable.ceca_hce_payment_animation);
					((AnimationDrawable) img.getBackground()).start();
				} else if (paymentState == PaymentState.WAITING_SECOND_TAP) {
					// Timer Layout
					startPaymentLayout.setVisibility(View.VISIBLE);
					// INVISIBLE hides the warning but keeps its space, so the animation stays
					// where it was in PAYMENT_NOT_STARTED.
					paymentWarningLayout.setVisibility(View.INVISIBLE);
					ImageView img = (ImageView) findViewById(R.id.ceca_hce_card_start_payment_img);
					img.setBackgroundResource(R.drawable.ceca_hce_payment_animation);
					((AnimationDrawable) img.getBackground()).start();
				} else if (paymentState == PaymentState.PAYMENT_SUCCESSFUL) {
					// Perform Layout, success after 3 seconds
					cardHeaderLayout.setVisibility(View.VISIBLE);
					// Success is shown in two steps. The spinner runs first, then a worker thread
					// sleeps 3000 ms and posts the swap to the perform and success sections
					// through a Handler created here on the UI thread. An interrupted sleep is
					// logged and the swap still happens.
					performLayout.setVisibility(View.VISIBLE);

					ImageView img = (ImageView) findViewById(R.id.ceca_hce_card_payment_perfom_spinner);
					img.setBackgroundResource(R.drawable.ceca_hce_spinner_animation);
					((AnimationDrawable) img.getBackground()).start();

					// Enabling success layout
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
								log.info2("uCU: " + e.getMessage());
							}

							handler.post(new Runnable() {
								@Override
								public void run() {
									performLayout.setVisibility(View.GONE);
									successLayout.setVisibility(View.VISIBLE);
								}

							});
						}
					}).start();
				} else if (paymentState == PaymentState.FINGERPRINT_ENTERING) {
					// Fingerprint Layout
					cardHeaderLayout.setVisibility(View.VISIBLE);
					// The fingerprint section replaces the payment sections; the dialog itself is
					// handled by refreshFingerprintStatus.
					fingerprintLayout.setVisibility(View.VISIBLE);
				} else if (paymentState == PaymentState.PAYMENT_ONLINE_SUCCESSFUL) {
					// Online success (after pin)
					cardHeaderLayout.setVisibility(View.VISIBLE);
					// V2 has no separate online-perform section, so an online success shows the
					// plain success section.
					successLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// V1 Design Control
			if (paymentConfirmation != null) {
				// Show ticket information
				ticketActivityText.setText(paymentConfirmation.getActivity());
				ticketMerchantText.setText(paymentConfirmation.getMerchant());
				ticketAmountText.setText(com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount()), paymentConfirmation.getCurrencyCode()));
				ticketDateTimeText.setText(paymentConfirmation.getDateTimeStr().substring(0, paymentConfirmation.getDateTimeStr().length() - 3));
				ticketConceptText.setText(paymentConfirmation.getConcept() != null ? paymentConfirmation.getConcept() : getString(R.string.ceca_hce_ticket_concept_tcu));
				ticketAuthorizationText.setText(paymentConfirmation.getAuthorizationNumber());

				// In V1 the ticket hides the bar back text and leaves through the action text or
				// the ticket button.
				barBackText.setVisibility(View.GONE);

				updateCardItem();
				actionText.setVisibility(View.VISIBLE);
			} else {
				// V1 has no confirmationShown check: without a confirmation, the card item and
				// amount are always refreshed.
				updateCardItem();
				actionText.setVisibility(View.GONE);
				barBackText.setVisibility(View.VISIBLE);
				if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS) {
					Bundle extras = WalletState.INSTANCE.getExtras();

					if (extras != null) {
						String amountStr = null;
						String currencyStr = null;

						if (extras.containsKey("amount"))
							amountStr = extras.getString("amount", null);

						if (extras.containsKey("currency"))
							currencyStr = extras.getString("currency", null);

						if (amountStr != null && currencyStr != null) {
							amountStr = com.sylatix.mcbp.events.CardActions.combineHexValues(amountStr, currencyStr);
							amountStr = amountStr.replace(".", ",");
							// Same amount formatting as V2 ('.' becomes ','), but written to the
							// separate amount section that the code below shows or hides.
							paymentAmountText.setText(amountStr);
						}
					}
				}
			}

			// Layout visibility
			cardHeaderLayout.setVisibility(View.GONE);
			// V1 also hides the card header here, and the branches below show it again when they
			// need it.
			paymentAmountLayout.setVisibility(View.GONE);
			startPaymentLayout.setVisibility(View.GONE);
			timerLayout.setVisibility(View.GONE);
			performLayout.setVisibility(View.GONE);
			performOnlineLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			failureLayout.setVisibility(View.GONE);
			ticketLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.GONE);
			fingerprintLayout.setVisibility(View.GONE);

			if (paymentState == PaymentState.PAYMENT_FAILED || paymentState == PaymentState.PAYMENT_DECLINED || paymentState == PaymentState.PAYMENT_CANCELED
					|| paymentState == PaymentState.PAYMENT_TIMEOUT || paymentState == PaymentState.PAYMENT_CONFIRMED_SUCCESS || paymentState == PaymentState.PAYMENT_CONFIRMED_ERROR
					|| paymentState == PaymentState.NO_PIN_ERROR) {
				// Failure Layout
				successLayout.setVisibility(View.GONE);
				if (paymentState == PaymentState.PAYMENT_CONFIRMED_SUCCESS) {
					ticketLayout.setVisibility(View.VISIBLE);
				} else {
					cardHeaderLayout.setVisibility(View.VISIBLE);
					failureLayout.setVisibility(View.VISIBLE);

					if (paymentState != PaymentState.NO_PIN_ERROR) {
						// The amount section appears on failures only when the extras carry an
						// amount, and never for NO_PIN_ERROR.
						if (WalletState.INSTANCE.getExtras() != null)
							if (WalletState.INSTANCE.getExtras().containsKey("amount"))
								paymentAmountLayout.setVisibility(View.VISIBLE);

						warningLayout.setVisibility(View.VISIBLE);
					}

					failureText.setText(paymentState == PaymentState.PAYMENT_FAILED ? getString(R.string.ceca_hce_card_payment_failed)
							: paymentState == PaymentState.PAYMENT_TIMEOUT ? getString(R.string.ceca_hce_card_payment_timeout)
							: paymentState == PaymentState.PAYMENT_DECLINED ? getString(R.string.ceca_hce_card_payment_declined)
							: paymentState == PaymentState.PAYMENT_CANCELED ? getString(R.string.ceca_hce_card_payment_canceled)
							: paymentState == PaymentState.PAYMENT_CONFIRMED_ERROR ? getString(R.string.ceca_hce_ticket_failure)
							+ (paymentConfirmation.getRejectionCause() != null ? " : " + paymentConfirmation.getRejectionCause() : "")
							: paymentState == PaymentState.NO_PIN_ERROR ? getString(R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment)
							: "");

					String errorDesc = "";

					switch (paymentState) {
						case PAYMENT_FAILED:
							errorDesc = getString(R.string.ceca_hce_card_payment_failed);
							break;
						case PAYMENT_TIMEOUT:
							errorDesc = getString(R.string.ceca_hce_card_payment_timeout);
							break;
						case PAYMENT_DECLINED:
							errorDesc = getString(R.string.ceca_hce_card_payment_declined);
							break;
						case PAYMENT_CANCELED:
							errorDesc = getString(R.string.ceca_hce_card_payment_canceled);
							break;
						case PAYMENT_CONFIRMED_ERROR:
							errorDesc = getString(R.string.ceca_hce_ticket_failure)
									+ (paymentConfirmation.getRejectionCause() != null ? " : " + paymentConfirmation.getRejectionCause() : "");
							break;
						case NO_PIN_ERROR:
							errorDesc = getString(R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment);
							break;
					}

					if (!errorDesc.equals(""))
						com.sylatix.mcbp.sdk.McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("9734", com.sylatix.mcbp.sdk.McbpSdk.getInstance().getContext(), new com.sylatix.mobile_api.codec.DateSnapshot().toString(), "1", errorDesc, "1"));
				}
			} else {
				// Success Layout
				cardHeaderLayout.setVisibility(View.VISIBLE);
				// By default every non-failure state shows the amount section when an amount extra
				// exists; PAYMENT_NOT_STARTED hides it again just below.
				if (WalletState.INSTANCE.getExtras() != null) {
					if (WalletState.INSTANCE.getExtras().containsKey("amount"))
						paymentAmountLayout.setVisibility(View.VISIBLE);
				}

				if (paymentState == PaymentState.PAYMENT_NOT_STARTED) {
					// Start Payment Layout
					paymentAmountLayout.setVisibility(View.GONE);
					startPaymentLayout.setVisibility(View.VISIBLE);
					// Same limit text as V2: the maximum limit divided by 100 in integer
					// arithmetic replaces "X€".
					startPaymentWarningText.setText(getString(R.string.ceca_hce_card_start_payment_warning_info_no_pin).replace("X€",
							String.valueOf(((com.sylatix.mcbp.card.ContactlessCardImpl) selectedCard.getCard()).getMaxLimit() / 100) + "€"));

					ImageView img = (ImageView) findViewById(R.id.ceca_hce_card_start_payment_img);
					img.setBackgroundResource(R.drawable.ceca_hce_payment_animation);
					((AnimationDrawable) img.getBackground()).start();
				} else if (paymentState == PaymentState.WAITING_SECOND_TAP) {
					// Timer Layout
					timerLayout.setVisibility(View.VISIBLE);
					// V1 uses its own timer section and image for the second tap instead of
					// reusing the start section.
					ImageView img = (ImageView) findViewById(R.id.ceca_hce_card_timer_img);
					img.setBackgroundResource(R.drawable.ceca_hce_payment_animation);
					((AnimationDrawable) img.getBackground()).start();
				} else if (paymentState == PaymentState.PAYMENT_SUCCESSFUL) {
					// Perform Layout, success after 3 seconds
					performLayout.setVisibility(View.VISIBLE);

					// Same three-second spinner-then-success handoff as in V2.
					ImageView img = (ImageView) findViewById(R.id.ceca_hce_card_payment_perfom_spinner);
					img.setBackgroundResource(R.drawable.ceca_hce_spinner_animation);
					((AnimationDrawable) img.getBackground()).start();

					// Enabling success layout
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
								log.info2("uCU: " + e.getMessage());
							}

							handler.post(new Runnable() {
								@Override
								public void run() {
									performLayout.setVisibility(View.GONE);
									successLayout.setVisibility(View.VISIBLE);
								}

							});
						}
					}).start();
				} else if (paymentState == PaymentState.FINGERPRINT_ENTERING) {
					// Fingerprint Layout
					cardHeaderLayout.setVisibility(View.VISIBLE);
					fingerprintLayout.setVisibility(View.VISIBLE);
				} else if (paymentState == PaymentState.PAYMENT_ONLINE_SUCCESSFUL) {
					// Perform Online Layout
					cardHeaderLayout.setVisibility(View.VISIBLE);
					// V1 shows a separate online-perform section for an online success.
					performOnlineLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Update the card icon, name and number or hide it
	 * At this point it is either the selectedCard object or a paymentConfirmation
	 */
	private void updateCardItem() {
		if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
				com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
			if (paymentConfirmation != null) {

				// V2 ticket: the card item is hidden, and the header shows the card found from the
				// confirmation's id. A scheme equal to "MASTERCARD" shows that logo; any other
				// scheme shows the other logo. The alias, when present, fills both header lines
				// and the ticket card name.
				cardItemView.setVisibility(View.GONE);

				// Update layout
				if (paymentConfirmation.getDcId() != null && !paymentConfirmation.getDcId().isEmpty() ) {
					// Set again here, so a later refresh with no confirmation does not rebuild the
					// card item or amount.
					confirmationShown = true;
					MastercardCard tempCard = WalletState.INSTANCE.findCardById(paymentConfirmation.getDcId());
					if (tempCard != null) {

						if (tempCard.getCard().getScheme().equals("MASTERCARD")) {
							cardHeaderIcon.setVisibility(View.INVISIBLE);
							masterCardLogo.setVisibility(View.VISIBLE);
						} else {
							cardHeaderIcon.setVisibility(View.INVISIBLE);
							visaLogo.setVisibility(View.VISIBLE);
						}

						// An empty or missing alias leaves the header texts as the layout defines
						// them.
						if (tempCard.getAlias() != null && !tempCard.getAlias().isEmpty()) {
							((TextView) findViewById(R.id.ceca_hce_card_header_basic_info)).setText(tempCard.getAlias());
							((TextView) findViewById(R.id.ceca_hce_card_header_basic_info_sub)).setText(tempCard.getAlias());
							cardNameText.setText(tempCard.getAlias());
						}
					}
				}
			} else {

				// Retrieve information to be displayed and assign it to the views
				cardAliasText.setVisibility(View.VISIBLE);
				// Outside PAYMENT_SUCCESSFUL the alias view is shown even when the alias is empty;
				// in that state an empty or null alias hides it.
				cardAliasText.setText(selectedCard.getAlias());

				if (paymentState == PaymentState.PAYMENT_SUCCESSFUL) {
					// Alias && PAN
					if (selectedCard.getAlias() != null && !selectedCard.getAlias().isEmpty())
						cardAliasText.setText(selectedCard.getAlias());
					else
						cardAliasText.setVisibility(View.GONE);
				}
			}
		} else {
			if (paymentConfirmation != null) {
				// Update layout
				if (paymentConfirmation.getDcId() != null && !paymentConfirmation.getDcId().isEmpty()) {
					// V1 ticket: a confirmation id that matches no wallet card hides the card
					// item. An empty or null id leaves the item as it was.
					MastercardCard tempCard = WalletState.INSTANCE.findCardById(paymentConfirmation.getDcId());
					if (tempCard != null) {
						// Get card alias and PAN
						cardAliasText.setVisibility(View.VISIBLE);
						cardPanText.setVisibility(View.VISIBLE);

						// Alias and PAN are not shown together: the alias wins when present,
						// otherwise only the PAN is shown.
						if (tempCard.getAlias() != null && !tempCard.getAlias().isEmpty()) {
							// Alias only
							cardAliasText.setText(tempCard.getAlias());
							cardPanText.setVisibility(View.GONE);
						} else {
							// PAN only
							cardAliasText.setVisibility(View.GONE);
							cardPanText.setText(tempCard.getPan());
						}

						// The default marker shows when isSameCard reports true for the
						// contactless channel; INVISIBLE keeps its space in the row.
						defaultCardIcon.setVisibility(tempCard.isSameCard(PaymentChannel.CONTACTLESS) ? View.VISIBLE : View.INVISIBLE);

						// Link imageLink with pictoId
						Picasso.get().load(tempCard.getBrandIcon() != null ? tempCard.getBrandIcon() : tempCard.getBrand())
								.placeholder(R.drawable.ceca_hce_card_loading)
								.error(R.drawable.ceca_hce_card_error).into(cardImage, null);

						cardItemView.setVisibility(View.VISIBLE);
					} else
						cardItemView.setVisibility(View.GONE);
				}
			} else {

				// Retrieve information to be displayed and assign it to the views
				cardAliasText.setVisibility(View.VISIBLE);
				// Both alias and PAN are shown by default; only PAYMENT_SUCCESSFUL narrows them to
				// one, by the same alias-first rule as the ticket.
				cardPanText.setVisibility(View.VISIBLE);
				cardAliasText.setText(selectedCard.getAlias());
				cardPanText.setText(selectedCard.getPan());

				if (paymentState == PaymentState.PAYMENT_SUCCESSFUL) {
					// Alias && PAN
					if (selectedCard.getAlias() != null && !selectedCard.getAlias().isEmpty()) {
						cardAliasText.setText(selectedCard.getAlias());
						cardPanText.setVisibility(View.GONE);
					} else {
						// PAN only
						cardAliasText.setVisibility(View.GONE);
						cardPanText.setText(selectedCard.getPan());
					}
				}

				defaultCardIcon.setVisibility(selectedCard.isSameCard(PaymentChannel.CONTACTLESS) ? View.VISIBLE : View.INVISIBLE);

				// Link imageLink with pictoId
				Picasso.get().load(selectedCard.getBrandIcon() != null ? selectedCard.getBrandIcon() : selectedCard.getBrand())
						.placeholder(R.drawable.ceca_hce_card_loading)
						.error(R.drawable.ceca_hce_card_error).into(cardImage, null);

				cardItemView.setVisibility(View.VISIBLE);
			}
		}
	}


    /**
     * Update the texts to display for no pin on V2
     */
    private void updateNoPinText() {
        // Does nothing under V1. In ENTERING_PIN the pinpad instructions get the no-PIN counter
        // text; in any other state the fingerprint info text gets its fingerprint version.
        if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
                com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
            if (paymentState == PaymentState.ENTERING_PIN) {
                ((TextView) findViewById(R.id.ceca_hce_pinpad_enter_pin_instructions)).setText(getString(R.string.ceca_hce_no_pin_counter));
            } else
                ((TextView) findViewById(R.id.ceca_hce_card_layout_fingerprint_info)).setText(getString(R.string.ceca_hce_no_pin_counter_fingerprint));
        }
    }

	/**
	 * Display fingerprint dialog
	 */
	private void showFingerprintDialog() {
		// No dialog is created while finishing, so fingerprintDialog can stay null;
		// refreshFingerprintStatus checks for that before calling itself again.
		if (!isFinishing()) {
			if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
					com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
				// setCancelable(false) means back or an outside tap cannot close it. The cancel
				// button sets FINGERPRINT_ENTERING and refreshes first; refreshScreen keeps the
				// dialog open in that state, so it is dismissed here explicitly.
				fingerprintDialog = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme).setView(getLayoutInflater().inflate(R.layout.ceca_hce_fingerprint_dialog_des, null)).setTitle(R.string.ceca_hce_fingerprint_title).setNegativeButton(getString(R.string.ceca_hce_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						paymentState = PaymentState.FINGERPRINT_ENTERING;
						refreshScreen();
						dialog.dismiss();
					}
				}).setCancelable(false).show();
				// The button only exists once the dialog has been shown, so its colour is set
				// after show().
				fingerprintDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_success));
			} else {
				// V1 differs only in the inflated layout; the title, cancel behaviour and button
				// colour are the same.
				fingerprintDialog = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme).setView(getLayoutInflater().inflate(R.layout.ceca_hce_fingerprint_dialog, null)).setTitle(R.string.ceca_hce_fingerprint_title).setNegativeButton(getString(R.string.ceca_hce_dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						paymentState = PaymentState.FINGERPRINT_ENTERING;
						refreshScreen();
						dialog.dismiss();
					}
				}).setCancelable(false).show();

				fingerprintDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_success));
			}
		}
	}

	/**
	 * State has changed - inform the user
	 */
	private void refreshFingerprintStatus() {
		// Dialog updates must run on the UI thread
		runOnUiThread(new Runnable() {

			public void run() {
				// Runs on the UI thread because the SDK callbacks that call it may not. If the
				// dialog is not showing yet, it is shown first and, if it is then showing, this
				// method runs again, so the next run fills in the dialog's status.
				if (paymentState != PaymentState.ENTERING_PIN) {
					if (fingerprintDialog == null || !fingerprintDialog.isShowing()) {
						// Show the dialog first
						showFingerprintDialog();

						// Now we have to refresh again as the dialog is now there again
						if (fingerprintDialog != null && fingerprintDialog.isShowing())
							refreshFingerprintStatus();
					} else {
						// The status text and icon belong to the dialog's inflated view, so they
						// are looked up on the dialog and not on the activity.
						TextView textView = (TextView) fingerprintDialog.findViewById(R.id.ceca_hce_fingerprint_status);

						ImageView icon = (ImageView) fingerprintDialog.findViewById(R.id.ceca_hce_fingerprint_icon);

						// Only the exact success string gives the success icon and colour; any
						// other message, including SDK error texts, is shown as an error.
						if (fingerprintMessage.contentEquals(getString(R.string.ceca_hce_fingerprint_success))) {
							icon.setImageResource(R.drawable.ceca_hce_ic_fingerprint_success);
							textView.setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_success));
						} else {
							icon.setImageResource(R.drawable.ceca_hce_ic_fingerprint_error);
							textView.setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_error));
						}

						textView.setText(fingerprintMessage);
					}
				}
			}
		});
	}

	/**
	 * Waits for the payment to progress, reporting a timeout after 40 seconds
	 */
	class TapTimeoutTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Polls in a loop with no sleep until the flag from com.sylatix.mcbp.events.CardSelector.getCurrentCard().isTransactionActive()
		 * changes. In WAITING_SECOND_TAP outside a directPayment action it waits while the flag
		 * stays true; otherwise it waits while the flag stays false. It returns true once 40000 ms
		 * (40 s) have passed since this task started, and false as soon as the flag changes or
		 * the current card becomes null.
		 */
		protected Boolean doInBackground(Void... params) {

			log.info2("ttdIB");

			// The 40000 ms window is measured from when this task starts running, so each new task
			// gets a full 40 s.
			long startTime = System.currentTimeMillis();

			// Outside directPayment, the second tap is awaited while the transaction stays active.
			// For directPayment, and for every other state, the task waits for the transaction to
			// become active.
			if (paymentState == PaymentState.WAITING_SECOND_TAP && (getIntent().getAction() == null ||
					(getIntent().getAction() != null && !getIntent().getAction().contentEquals("directPayment")))) {

				while (com.sylatix.mcbp.events.CardSelector.getCurrentCard() != null && com.sylatix.mcbp.events.CardSelector.getCurrentCard().isTransactionActive()) {
					if (System.currentTimeMillis() - startTime >= 40000)
						return true;
				}
			} else {
				while (com.sylatix.mcbp.events.CardSelector.getCurrentCard() != null && !com.sylatix.mcbp.events.CardSelector.getCurrentCard().isTransactionActive()) {
					if (System.currentTimeMillis() - startTime >= 40000)
						return true;
				}
			}

			if (com.sylatix.mcbp.events.CardSelector.getCurrentCard() == null)
				log.debug2("ttdIB-gCCn");

			return false;
		}

		@Override
		protected void onPostExecute(Boolean timedOut) {
			log.info2("ttoPE");

			// The 40 s passed without the flag changing. For a direct payment waiting for the
			// second tap, a timeout dialog is shown; in every other case the card is reset and the
			// timeout state is displayed.
			if (timedOut) {
				if (paymentState == PaymentState.WAITING_SECOND_TAP && getIntent().getAction() != null
						&& getIntent().getAction().contentEquals("directPayment")) {
					// The SDK card is cleared even when the activity is finishing; only the report
					// and the dialog are skipped in that case.
					WalletState.clearSdkCard();
					// Avoid any action if the activity is about to be finished
					if (!isFinishing()) {
						// Report the timeout
						com.sylatix.mcbp.sdk.McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("9734", com.sylatix.mcbp.sdk.McbpSdk.getInstance().getContext(), new com.sylatix.mobile_api.codec.DateSnapshot().toString(), "1", "User timeout", "1"));

						// Then display dialog
						timeoutDialogBuilder = new AlertDialog.Builder(CardActivity.this, R.style.ceca_hce_dialog_theme).setMessage(R.string.ceca_hce_card_list_timeout_text).setPositiveButton(R.string.ceca_hce_dialog_accept, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Accept finishes this screen, drops the builder so onResume stops
								// showing it again, and starts a new direct payment.
								finish();
								timeoutDialogBuilder = null;
								MPApplication.startDirectPayment();
							}
						}).setCancelable(false);

						timeoutDialogBuilder.show();
					}
				} else {
					// The outer field is qualified because this method's parameter is also named
					// timedOut. It is set before closeCard, so a FAILED result that follows the
					// reset is shown as a timeout by onResult.
					CardActivity.this.timedOut = true;
					closeCard();
					// The state is also set directly, so the timeout screen appears even when the
					// reset produces no result.
					paymentState = PaymentState.PAYMENT_TIMEOUT;
					refreshScreen();
				}
			} else {
				// If the flag did not change because the current card is gone, or the flag already reads
				// true, no further watching is done. Otherwise a new task keeps watching, which
				// restarts the 40 s window.
				if (com.sylatix.mcbp.events.CardSelector.getCurrentCard() == null || com.sylatix.mcbp.events.CardSelector.getCurrentCard().isTransactionActive())
					return;

				// Create new task
				waitTask.cancel(false);
				// The new task reads paymentState again when it runs, so it may take the other
				// loop if the state has changed since this one started.
				waitTask = new TapTimeoutTask();
				// Execute method in parallel with other AsyncTasks
				waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Close the card if it is possible to do so. If it is not, log the event and simply return - nothing more to do
	 */
	private void closeCard() {
		// A WrongStateException from reset is logged and dropped, so the back-press exit and the
		// timeout screen continue even when the card cannot be reset.
		try {
			selectedCard.reset();
		} catch (com.sylatix.mcbp.utils.errors.state.WrongStateException e) {
			log.error2("cCP: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Acquire wake lock so the device stays on when making the associated payment
	 */
	private void acquireWakeLock() {
		// Only the contactless flow changes the window. The flags let the screen show over the
		// lock screen, turn it on, and dismiss a non-secure keyguard. Any other flow gets neither
		// the flags nor a wake lock.
		if (WalletState.INSTANCE.getFlow() == PaymentChannel.CONTACTLESS) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			// Acquire a screen wake lock
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A bright screen lock that also turns the screen on when acquired. Each call stores a
			// new lock in the field; the pause releases it.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CardActivity");
			// Acquired without a timeout; the lock is held until onPause releases it.
			wakeLock.acquire();
		}
	}

}
