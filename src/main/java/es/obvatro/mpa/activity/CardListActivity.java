package es.obvatro.mpa.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sylatix.mcbp.callbacks.TransactionCallback;
import com.sylatix.mcbp.card.data.CardData;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.hce.PaymentStartReceiver;
import com.sylatix.mcbp.result.CardOperationCallback;
import com.sylatix.mcbp.result.ResultCallback2;
import com.sylatix.mcbp.utils.fingerprint.FingerprintAuthenticator;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.cards.CardPageChangeListener;
import es.obvatro.mpa.cards.CardPagerAdapter;
import es.obvatro.mpa.models.MastercardCard;
import es.obvatro.mpa.models.PaymentChannel;
import es.obvatro.mpa.models.UICard;
import es.obvatro.mpa.widgets.CodeInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that lists the wallet cards, asks for PIN or fingerprint authentication, and starts a
 * payment with the chosen card. Two layout families, plain and _des, are chosen by the same
 * null-guarded check repeated throughout the class.
 */
public class CardListActivity extends AppCompatActivity {

    /**
     * Registered listener to intercept unlocking events
     */
    private UnlockReceiver unlockReceiver;
    
    /**
     * Variables that holds the handler
     */
    private Handler handler;

    /**
     * Variable that holds the header title text view
     */
    private TextView headerTitle;

    /**
     * Variable that holds the bar action text view
     */
    private TextView barAction;

    /**
     * Variable that holds the back button text view
     */
    private TextView backButton;
    /**
     * Variable that holds the header text view
     */
    private TextView headerText;

    /**
     * Variable that holds the header sub text view
     */
    private TextView headerSubText;

    /**
     *  Variable that holds the default button layout
     */
    private LinearLayout defaultButton;
    /**
     * Variable that holds the default button layout text view
     */
    private TextView defaultButtonText;
    /**
     * Variable that holds the default button image view
     */
    private ImageView defaultButtonImage;

    /**
     * Variable that holds the default pay button layout
     */
    private LinearLayout payButton;

    /**
     * Variable that holds the default pin button layout
     */
    private LinearLayout pinButton;

    /**
     * Variable that holds the pin code input layout
     */
    private CodeInput codeInput;

    /**
     * Variable that holds the card view pager
     */
    private ViewPager cardPager;
    /**
     * Variable that holds the card view pager transformer
     */
    private CardPageChangeListener cardTransformer;

    /**
     * Variable that holds the card adapter for the view pager
     */
    private CardPagerAdapter cardAdapter;

    /**
     * Variable that holds the bullets layout
     */
    private LinearLayout bulletsLayout;

    /**
     * Variable that holds the card list shown state
     */
    private boolean listShown = false;
    /**
     * Variable that holds the card list initialized state
     */
    private boolean initialized = false;

    /**
     * Variables that hold the UI cards and their card records
     */
    private List<UICard> cards;
    private List<MastercardCard> cardRecords;

    /**
     * Variable holding the fingerprint authenticator instance
     */
    private FingerprintAuthenticator authenticator;

    /**
     * Variable holding the fingerprint dialog being displayed
     */
    private AlertDialog fingerprintDialog;

    /**
     * Variable holding the timeout dialog builder, shown again on resume
     */
    private AlertDialog.Builder timeoutDialogBuilder = null;

    /**
     * Variable holding the timeout dialog last shown from the builder
     */
    private AlertDialog timeoutDialog;

    /**
     * Variable holding the last fingerprint status message
     */
    private String statusMessage;

    /**
     * Timeout runnable to return when the idle time expires
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only when there is no current card or it has no transaction active. Otherwise the timeout does
            // nothing and the card stays loaded.
            if (CardSelector.getCurrentCard() == null || (CardSelector.getCurrentCard() != null && !CardSelector.getCurrentCard().isTransactionActive())) {
                WalletState.clearSdkCard();
                if (!isFinishing()) {
                    // The builder, not the dialog, is kept in a field so onResume can show it
                    // again after the screen returns. It is cleared only when the user accepts.
                    timeoutDialogBuilder = new AlertDialog.Builder(CardListActivity.this, R.style.ceca_hce_dialog_theme).setMessage(R.string.ceca_hce_card_list_timeout_text).setPositiveButton(R.string.ceca_hce_dialog_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            MPApplication.startDirectPayment();
                            timeoutDialogBuilder = null;
                        }
                    }).setCancelable(false);
                    // Each show() on the builder creates a new dialog. This is how onResume brings
                    // the message back.
                    timeoutDialog = timeoutDialogBuilder.show();
                }
            }
        }
    };

    /**
     * {@link PaymentStartReceiver} that closes this activity when a payment starts
     */
    private PaymentStartReceiver paymentReceiver = new PaymentStartReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The {@link TransactionCallback} to manage the user
     * and card authentication process.
     */
    TransactionCallback callback = new TransactionCallback() {
        @Override
        public void onStart() {

            if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                fingerprintDialog.dismiss();
            }
            logger.debug2("id");
            // The 40000 ms (40 s) timeout starts when the callback's a() runs. onStop removes it,
            // so leaving the screen before it fires cancels it.
            handler.postDelayed(timeoutRunnable, 40000);
            // The same null-guarded check used throughout this class picks the layout family. With
            // it, the user goes straight to CardActivity for the selected card. Otherwise the card
            // list is shown.
            if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                startCardActivity();
            } else {
                setupCardList();
            }
        }

        @Override
        public void onComplete() {
            showFingerprintLayout();
        }

        @Override
        public void onError(String s) {
            statusMessage = s;
            updateFingerprintStatus();
        }

        @Override
        public void onCancel() {
            statusMessage = getString(R.string.ceca_hce_fingerprint_failed);
            updateFingerprintStatus();
        }

        @Override
        public void onCardData(final CardData pinRequest) {
            codeInput.setCodeInputListener(new CodeInput.CodeInputListener() {
                @Override
                public boolean validate(byte[] pinBytes) {
                    // The PIN bytes are converted and passed to the pending request. The method
                    // always returns true, whatever the request does with the PIN.
                    pinRequest.onPinEntered(HexBytes.wrap(pinBytes));

                    return true;
                }

                @Override
                public void onReset() {
                }
            });
            showPinLayout();
        }

        @Override
        public void onTransactionUpdate(ResultCallback2 result) {}
        @Override
        public void onResult(ResultCallback2 result) {}
    };

    /**
     * Finds the card record matching the alias and PAN of the given UI card
     *
     * @param card The UI card to look for
     * @return The card record, or null if none matches
     */
    private MastercardCard findAccount(UICard card) {
        // Both alias and PAN must match. Returns null when no record matches. The callers
        // dereference the result directly, so every UICard shown must come from a record in
        // cardRecords.
        for (MastercardCard record : cardRecords) {
            if (record.getAlias().contentEquals(card.getAlias()) &&
                    record.getPan().contentEquals(card.getPan())) {
                return record;
            }
        }
        return null;
    }

    /**
     * Starts the {@link CardActivity}
     */
    private void startCardActivity() {
        Intent intent = new Intent(this, CardActivity.class);
        // The pager position indexes cards, which setupCardList sorted before binding. Both
        // therefore refer to the same card.
        String cardId = findAccount(cards.get(cardPager.getCurrentItem())).getCard().getTokenId();
        intent.putExtra("current_card_used", cardId);
        intent.setAction("directPayment");
        startActivity(intent);
        finish();
    }

    /**
     * Starts the PIN code or fingerprint authentication, depending on current hardware
     * and software configuration
     *
     * @param isFingerprintSupported <code>true</code> if fingerprint is supported
     */
    private void startAuthentication(boolean isFingerprintSupported) {
        boolean fingerprintAvailable = false;

        // The authenticator is kept only if fingerprint is supported and its a() returns true.
        // Otherwise it is set to null, so onPause and UnlockReceiver skip it.
        if (isFingerprintSupported) {
            authenticator = com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().getDeviceInfo();

            fingerprintAvailable = (authenticator != null && authenticator.isAvailable());
        }

        if (!fingerprintAvailable) {
            authenticator = null;
        }

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // The keyguard locked and secure flags are read at call time and passed together with the
        // fingerprint result.
        WalletState.initSdk(callback, keyguardManager.isKeyguardLocked(),
                keyguardManager.isKeyguardSecure(), fingerprintAvailable);
    }

    /**
     * Shows the PIN code authentication
     */
    private void showPinLayout() {
        // The list is marked hidden while authentication is shown, except in the branch that calls
        // setupCardList, which sets it true again.
        listShown = false;
        findViewById(R.id.ceca_hce_card_layout_pinpad).setVisibility(View.VISIBLE);
        findViewById(R.id.ceca_hce_card_layout_fingerprint).setVisibility(View.GONE);
        if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
            setupCardList();
        } else {
            findViewById(R.id.ceca_hce_card_list_layout).setVisibility(View.GONE);
            headerText.setText(getString(R.string.ceca_hce_card_list_header_basic_info_pin));
            headerSubText.setText(getString(R.string.ceca_hce_card_list_header_basic_info_sub_pin));
        }
    }

    /**
     * Shows the fingerprint authentication
     */
    private void showFingerprintLayout() {
        listShown = false;
        findViewById(R.id.ceca_hce_card_layout_pinpad).setVisibility(View.GONE);
        findViewById(R.id.ceca_hce_card_layout_fingerprint).setVisibility(View.VISIBLE);
        if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
            setupCardList();
        } else {
            findViewById(R.id.ceca_hce_card_list_layout).setVisibility(View.GONE);
            headerText.setText(getString(R.string.ceca_hce_card_list_header_basic_info_fingerprint));
            headerSubText.setText(getString(R.string.ceca_hce_card_list_header_basic_info_sub_fingerprint));
        }
    }

    /**
     * Shows a dialog warning the user no valid cards are configured in the app
     */
    private void showNoCardsDialog() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                    .setMessage(getString(R.string.ceca_hce_no_cards_available_for_payment))
                    .setPositiveButton(getString(R.string.ceca_hce_dialog_accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Sets up the card list layout with its pager, bullets and buttons
     *
     */
    private void setupCardList() {
        if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {

            listShown = true;
            findViewById(R.id.ceca_hce_card_list_layout).setVisibility(View.VISIBLE);
            bulletsLayout = (LinearLayout) findViewById(R.id.ceca_hce_card_list_bullets);

            // Cleared first because setupCardList can run more than once, for example after the
            // background reload. Without this, the bullets would be duplicated.
            bulletsLayout.removeAllViews();

            cardPager = (ViewPager) findViewById(R.id.ceca_hce_card_list_pager);
            // These locals shadow the cardAdapter and cardTransformer fields. The fields are set
            // only in the other branch.
            final CardPagerAdapter cardAdapter = new CardPagerAdapter();

            // One bullet per card, with the first filled. Bullet index i matches pager position i.
            for (int i = 0; i < cards.size(); i++) {

                ImageView indicator = new ImageView(CardListActivity.this);
                indicator.setImageResource(i == 0 ? R.drawable.ceca_hce_card_list_bullet_fill_des
                        : R.drawable.ceca_hce_card_list_bullet_empty_des);

                final int position = i;

                indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cardPager.setCurrentItem(position);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);

                indicator.setLayoutParams(params);

                bulletsLayout.addView(indicator);
            }

            // Sorting happens after the bullets are built but before the adapter gets the list.
            // Pager positions therefore follow the sorted order, and cards.get(position) matches
            // the page shown.
            Collections.sort(cards);
            cardAdapter.setCards(cards);

            final CardPageChangeListener cardTransformer = new CardPageChangeListener(cardPager, cardAdapter);
            cardTransformer.setScaled(true);
            cardPager.setAdapter(cardAdapter);
            cardPager.setPageTransformer(false, cardTransformer);
            // The offscreen limit of size - 1 keeps every card page alive, for example 2 for three
            // cards. With a single card the value is 0, which ViewPager raises to its default of
            // 1.
            cardPager.setOffscreenPageLimit(cards.size() - 1);

            // Each call adds another listener to the same pager. Every listener redraws all
            // bullets from the selected position, so the repeats give the same result.
            cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int position) {
                    //do nothing
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //do nothing
                }

                @Override
                public void onPageSelected(int position) {

                    for (int i = 0; i < cards.size(); i++) {
                        ImageView img = (ImageView) bulletsLayout.getChildAt(i);
                        img.setImageResource(i == position ? R.drawable.ceca_hce_card_list_bullet_fill_des
                                : R.drawable.ceca_hce_card_list_bullet_empty_des);
                    }
                }
            });

        } else {

            listShown = true;
            findViewById(R.id.ceca_hce_card_layout_pinpad).setVisibility(View.GONE);
            findViewById(R.id.ceca_hce_card_layout_fingerprint).setVisibility(View.GONE);
            findViewById(R.id.ceca_hce_card_list_layout).setVisibility(View.VISIBLE);
            headerText.setText(getString(R.string.ceca_hce_card_list_header_basic_info));
            headerSubText.setText(getString(R.string.ceca_hce_card_list_header_basic_info_sub));

            defaultButtonText = (TextView) findViewById(R.id.ceca_hce_card_list_default_button_text);
            defaultButtonImage = (ImageView) findViewById(R.id.ceca_hce_card_list_default_button_img);

            bulletsLayout = (LinearLayout) findViewById(R.id.ceca_hce_card_list_bullets);

            bulletsLayout.removeAllViews();

            defaultButton = (LinearLayout) findViewById(R.id.ceca_hce_card_list_default_button);
            payButton = (LinearLayout) findViewById(R.id.ceca_hce_card_list_pay_button);

            cardPager = (ViewPager) findViewById(R.id.ceca_hce_card_list_pager);
            cardAdapter = new CardPagerAdapter();

            for (int i = 0; i < cards.size(); i++) {
                ImageView indicator = new ImageView(CardListActivity.this);
                indicator.setImageResource(i == 0 ? R.drawable.ceca_hce_card_list_bullet_fill : R.drawable.ceca_hce_card_list_bullet_empty);
                final int position = i;

                indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cardPager.setCurrentItem(position);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                indicator.setLayoutParams(params);
                bulletsLayout.addView(indicator);
            }

            Collections.sort(cards);
            cardAdapter.setCards(cards);
            cardTransformer = new CardPageChangeListener(cardPager, cardAdapter);
            cardTransformer.setScaled(true);
            cardPager.setAdapter(cardAdapter);
            cardPager.setPageTransformer(false, cardTransformer);
            cardPager.setOffscreenPageLimit(cards.size() - 1);

            cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int position) {
                    //do nothing
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //do nothing
                }

                @Override
                public void onPageSelected(int position) {

                    for (int i = 0; i < cards.size(); i++) {
                        ImageView img = (ImageView) bulletsLayout.getChildAt(i);
                        img.setImageResource(i == position ? R.drawable.ceca_hce_card_list_bullet_fill : R.drawable.ceca_hce_card_list_bullet_empty);

                        defaultButtonImage.setImageResource(cardAdapter.getCard(position).isFavorite() ?
                                R.drawable.ceca_hce_ic_favourite : R.drawable.ceca_hce_ic_non_favourite);

                        defaultButtonText.setText(cardAdapter.getCard(position).isFavorite() ? getString(R.string.ceca_hce_card_list_default_button_text_default)
                                : getString(R.string.ceca_hce_card_list_default_button_text_non_default));
                    }
                }
            });

            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int position = cardPager.getCurrentItem();

                    // A card that is already the favourite is left unchanged.
                    if(cardAdapter.getCard(position).isFavorite()) {
                        // this is already the default card; do nothing
                        return;
                    }

                    // Only the contactless channel is set for the selected record. The views are
                    // then changed through runOnUiThread.
                    findAccount(cards.get(position)).activate(PaymentChannel.CONTACTLESS, new CardOperationCallback() {
                        @Override
                        public void onStart() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // rebuild every UI card from its card record
                                    for (int i = 0; i < cards.size(); i++) {
                                        // remove(i) followed by add(i, ...) keeps every position
                                        // and the list size unchanged. Each UICard is rebuilt from
                                        // its current record, so a changed favourite flag is
                                        // picked up.
                                        cards.add(i, new UICard(findAccount(cards.remove(i)), null));
                                    }

                                    cardAdapter.setCards(cards);
                                    cardAdapter.notifyDataSetChanged();

                                    // The selected card is now the favourite, so the button shows
                                    // the default state without reading the adapter again.
                                    defaultButtonImage.setImageResource(R.drawable.ceca_hce_ic_favourite);
                                    defaultButtonText.setText(getString(R.string.ceca_hce_card_list_default_button_text_default));
                                }
                            });
                        }

                        @Override
                        public void onEnd() {
                            // do nothing
                        }
                    });
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(CardListActivity.this, CardActivity.class);
                    String cardId = findAccount(cards.get(cardPager.getCurrentItem())).getCard().getTokenId();
                    intent.putExtra("current_card_used", cardId);
                    intent.setAction("directPayment");
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Loads all cards
     *
     * @return true if there are cards
     */
    private boolean loadCards() {
        // The first load passes false. When it yields exactly one record, a background task loads
        // again with true and appends any extra cards. The list is redrawn only if it is already
        // on screen.
        cardRecords = WalletState.INSTANCE.loadCards(false);
        logger.debug2("cards:" + cardRecords.size());
        if (cardRecords.isEmpty()) {
            return false;
        } else {
            cards = new ArrayList<>();

            for (int i = 0; i < cardRecords.size(); i++) {
                logger.debug2("cards exp:" + cardRecords.get(i).getBrandIcon());
                cards.add(new UICard(cardRecords.get(i), null));
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs only when exactly one card was found on the first load.
                    if (cardRecords.size() == 1) {
                        cardRecords = WalletState.INSTANCE.loadCards(true);
                        logger.debug2("cards:" + cardRecords.size());

                        if (cardRecords.size() > 1) {
                            final List<UICard> extraCards = new ArrayList<>();
                            for (int i = 1; i < cardRecords.size(); i++) {
                                // Starts at index 1 because the record at index 0 already has a
                                // UICard from the first load. The new cards are appended on the
                                // UI thread to the same list the adapter holds.
                                extraCards.add(new UICard(cardRecords.get(i), null));
                            }
                            logger.debug2("cards:" + listShown);

                            // When the list is not shown yet, the appended cards are picked up by
                            // the later setupCardList call, which sorts and binds the whole list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cards.addAll(extraCards);
                                    if (listShown) {
                                        setupCardList();
                                    }
                                }
                            });
                        }
                    }

                }
            });
            return true;
        }
    }

    /**
     * Shows a dialog with the fingerprint reader status
     */
    private void showFingerprintDialog() {

        if (!isFinishing()) {
            fingerprintDialog = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                    .setView(getLayoutInflater().inflate(R.layout.ceca_hce_fingerprint_dialog, null))
                    .setTitle(R.string.ceca_hce_fingerprint_title)
                    .setNegativeButton(getString(R.string.ceca_hce_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
            fingerprintDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_success));
        }
    }

    /**
     * Updates the fingerprint status reader based on the reception of new status codes by the callback
     */
    private void updateFingerprintStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no dialog is showing, it is created and, if it is then showing, this method
                // runs again. Since runOnUiThread already executes on the UI thread, that second
                // run sees a showing dialog and takes the other branch.
                if (fingerprintDialog == null || !fingerprintDialog.isShowing()) {
                    showFingerprintDialog();
                    if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                        updateFingerprintStatus();
                    }
                } else {
                    TextView fingerPrintStatus = (TextView) fingerprintDialog.findViewById(R.id.ceca_hce_fingerprint_status);
                    ImageView fingerPrintIcon = (ImageView) fingerprintDialog.findViewById(R.id.ceca_hce_fingerprint_icon);

                    // Success is recognised only by comparing the text with the success string
                    // resource. Any other message is drawn with the error icon and colour.
                    if (statusMessage.contentEquals(getString(R.string.ceca_hce_fingerprint_success))) {
                        fingerPrintIcon.setImageResource(R.drawable.ceca_hce_ic_fingerprint_success);
                        fingerPrintStatus.setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_success));
                    } else {
                        fingerPrintIcon.setImageResource(R.drawable.ceca_hce_ic_fingerprint_error);
                        fingerPrintStatus.setTextColor(getResources().getColor(R.color.ceca_hce_fingerprint_error));
                    }

                    fingerPrintStatus.setText(statusMessage);
                }
            }
        });
    }

    /**
     * Registers a payment receiver to discard the current view when a payment is received
     */
    private void registerPaymentReceiver() {
        // Registered in onResume and unregistered in onStop. These two calls must stay balanced.
        IntentFilter filter = new IntentFilter("com.sylatix.mcbp.hce.StartPaymentReceiver");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(paymentReceiver, filter);
    }

    /**
     * Removes the payment receiver
     */
    private void unregisterPaymentReceiver() {
        unregisterReceiver(paymentReceiver);
    }

    /**
     * Called when the current activity is first created
     *
     * @param savedInstanceState The current state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
            actionBar.setCustomView(R.layout.ceca_hce_bar_layout_des);
        } else {
            actionBar.setCustomView(R.layout.ceca_hce_bar_layout);
        }

        actionBar.setElevation((float) 0);
    }

    /**
     * Called when a key is pressed
     *
     * @param keyCode The key pressed
     * @param event   The event that caused the call
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clears the card and finishes, but still passes the key to super.
                WalletState.clearSdkCard();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the activity is paused. Clears the card if the activity is not finishing,
     * otherwise stops the fingerprint authenticator.
     */
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // A pause that is not a finish clears the SDK card. A finishing pause with an
        // authenticator calls its d() instead.
        if (!isFinishing()) {
            WalletState.clearSdkCard();
        }
        if (isFinishing() && authenticator != null) {
            authenticator.cancel();
        }
    }

    /**
     * Called after the activity is paused to return to the current activity
     */
    @Override
    public void onResume() {
        super.onResume();

        // A timeout message still pending from before the pause is shown again, unless its
        // dialog is still displayed.
        if (timeoutDialogBuilder != null && (timeoutDialog == null || !timeoutDialog.isShowing())) {
            timeoutDialog = timeoutDialogBuilder.show();
        }
        // A new receiver is created and registered on a resume when none is registered. onStop
        // unregisters it together with the payment receiver, so resume and stop must stay paired.
        if (unlockReceiver == null) {
            unlockReceiver = new UnlockReceiver();
            IntentFilter unlockFilter = new IntentFilter();
            unlockFilter.addAction(Intent.ACTION_USER_PRESENT);
            unlockFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(unlockReceiver, unlockFilter);
        }
        registerPaymentReceiver();

        try {
            WalletState.clearSdkCard();

            // initialized is set on the first resume and cleared only in onStop. A resume that
            // follows only a pause, with no stop in between, finds it still true and closes the
            // screen instead of building it again.
            if (initialized) {
                finish(); // already set up since the last stop
                return;
            }

            initialized = true;

            // Reset before loadCards, so the background reload redraws only once a list has been
            // set up. Both showPinLayout and showFingerprintLayout set it to false again.
            listShown = false;
            // check if there are cards
            if (!loadCards()) {
                showNoCardsDialog();
            } else { // there are cards, start authentication
                if ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null && com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null &&
                        com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                    // In this branch the header and bar views are locals, and the pin button is a
                    // RelativeLayout. headerText and headerSubText stay unset here. The
                    // show*Layout methods touch them only in the other branch.
                    setContentView(R.layout.ceca_hce_activity_card_list_des);

                    TextView headerTitle = (TextView) findViewById(R.id.ceca_hce_bar_title);
                    TextView barAction = (TextView) findViewById(R.id.ceca_hce_bar_action);
                    ImageView backButton = (ImageView) findViewById(R.id.ceca_hce_bar_back);

                    headerTitle.setText(getString(R.string.ceca_hce_card_list_title_des));
                    barAction.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);

                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletState.clearSdkCard();
                            finish();
                        }
                    });

                    // button to switch to pin code authentication
                    RelativeLayout pinButton = (RelativeLayout) findViewById(R.id.ceca_hce_card_layout_fingerprint_pin_button);

                    pinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stops the SDK and drops the dialog reference first.
                            // updateFingerprintStatus then builds a new dialog if fingerprint
                            // status arrives again.
                            WalletState.stopSdk();
                            fingerprintDialog = null;
                            // Passing false forces fingerprintAvailable to false, so the
                            // authenticator becomes null.
                            startAuthentication(false); // start again but with pin code authentication only
                        }
                    });
                    codeInput = (CodeInput) findViewById(R.id.ceca_hce_card_pinpad);
                    codeInput.clear();
                    // Both length arguments are 4.
                    codeInput.setCodeLength(4, 4);
                    startAuthentication(true); // will start pin code or fingerprint auth
                } else {
                    setContentView(R.layout.ceca_hce_activity_card_list);

                    headerTitle = (TextView) findViewById(R.id.ceca_hce_bar_title);
                    barAction = (TextView) findViewById(R.id.ceca_hce_bar_action);
                    backButton = (TextView) findViewById(R.id.ceca_hce_bar_back);

                    headerTitle.setText(getString(R.string.ceca_hce_card_list_title));
                    barAction.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);

                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletState.clearSdkCard();
                            finish();
                        }
                    });

                    headerText = (TextView) findViewById(R.id.ceca_hce_card_header_basic_info);
                    headerSubText = (TextView) findViewById(R.id.ceca_hce_card_header_basic_info_sub);


                    // button to switch to pin code authentication
                    pinButton = (LinearLayout) findViewById(R.id.ceca_hce_card_layout_fingerprint_pin_button);

                    pinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletState.stopSdk();
                            fingerprintDialog = null;
                            startAuthentication(false); // start again but with pin code authentication only
                        }
                    });
                    codeInput = (CodeInput) findViewById(R.id.ceca_hce_card_pinpad);
                    codeInput.clear();
                    codeInput.setCodeLength(4, 4);
                    startAuthentication(true); // will start pin code or fingerprint auth
                }
            }
        } catch (Exception e) {
            // Any failure while building the screen is logged and shown as the no-cards dialog.
            // Accepting that dialog finishes the activity.
            logger.info2("oR: " + e.getMessage());
            showNoCardsDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending timeout and resets initialized, so the next resume builds the screen
        // again.
        handler.removeCallbacks(timeoutRunnable);
        initialized = false;
        unregisterReceiver(unlockReceiver);
        unlockReceiver = null;
        unregisterPaymentReceiver();
    }

    /**
     * Logger used to log messages related to the CardListActivity class
     */
    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);

    /**
     * Class that listens to intents related to device unlocking. When a secure device is
     * unlocked, the fingerprint authenticator is paused and resumed after a short delay.
     */
    public class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // Acts only when an authenticator exists and the keyguard is secure. The 1500 ms
                // delay is followed by a second null check, because startAuthentication(false) can
                // clear the field in the meantime.
                if (authenticator != null && keyguardManager.isKeyguardSecure()) {
                    authenticator.pause();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (authenticator != null) {
                                authenticator.resume();
                            }
                        }
                    }, 1500);
                }
            }
        }
    }


}
