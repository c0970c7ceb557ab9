/*
 * Receives push messages on an IntentService worker and routes them by extra key: an mcbp10
 * payload goes to RemoteMessageSender, and a tcu payload is URL-decoded and shown as a payment
 * confirmation. Between onCreate and onDestroy, a WalletEventListener is registered with
 * CardActions. Wallet events such as card added or deleted, reset and remote wipe update
 * WalletState and are broadcast to the host app under its configured app id, or shown as
 * notifications when no id is set. A confirmation becomes a notification when the app is in
 * background or a refresh is pending, otherwise the payment activity opens directly.
 */
package es.obvatro.mpa.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.events.RemoteMessageSender;
import com.sylatix.mcbp.notification.NotificationHelper;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.callbacks.WalletEventListener;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.activity.AlertActivity;
import es.obvatro.mpa.activity.CardActivity;
import es.obvatro.mpa.models.ErrorReport;
import es.obvatro.mpa.models.MastercardCard;
import es.obvatro.mpa.models.PaymentConfirmation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class GcmMessageHandler extends IntentService {

    /**
     * Extra key whose non-empty value is forwarded to the SDK unchanged.
     */
    public static final String RNS_MESSAGE_TAG = "mcbp10";
    /**
     * Extra key holding a URL-encoded payment confirmation JSON.
     */
    public static final String RNS_PAYMENT_CONFIRMATION_TAG = "tcu";

    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);

    private Handler handler;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    /**
     * Only idNotification 0 gets a title and text and, for a confirmed result, updates the SDK
     * scale; the only caller here, onHandleIntent, passes 0.
     */
    private void showPaymentNotification(String paymentConfirmationJson, int idNotification) {
        Context context = getApplicationContext();
        PaymentConfirmation paymentConfirmation = PaymentConfirmation.fromJson(paymentConfirmationJson);

        Class<?> activityClass = CardActivity.class;
        // A non-empty custom activity class name from the configuration replaces CardActivity; if
        // the class cannot be loaded, the error is logged and CardActivity stays.
        if ((MPApplication.getConfiguration().getCustomPaymentActivity() != null) && (!MPApplication.getConfiguration().getCustomPaymentActivity().isEmpty()) ) {
            try {
                activityClass = Class.forName(MPApplication.getConfiguration().getCustomPaymentActivity());
            } catch (ClassNotFoundException e) {
                logger.error2("sPN: " + e.getMessage());
            }
        }

        if (paymentConfirmation != null) {
            // Only a result of 0, which is also the branch that builds the confirmed text below,
            // stores the payment amount via setSdkScale.
            if (idNotification == 0 && paymentConfirmation.getResult() == 0)
                WalletState.INSTANCE.setSdkScale(paymentConfirmation.getAmount());

            // Calling the Application overload first makes sure Foreground is initialised, so the
            // no-argument get calls that follow cannot throw.
            Foreground.get(this.getApplication());
            if (Foreground.get().isBackground() || (!Foreground.get().isBackground() && WalletState.INSTANCE.getRefreshPending())) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ceca_hce_ic_notification)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setVibrate(new long[]{200, 50, 200});

                if (idNotification == 0) {
                    String text;
                    // A confirmed payment uses its concept as the title when present, and a denied
                    // one uses a fixed title. Both texts join the same strings around the
                    // formatted amount with its currency and the merchant, and differ only in the
                    // final phrase.
                    if (paymentConfirmation.getResult() == 0) {
                        builder.setContentTitle(paymentConfirmation.getConcept() != null ? paymentConfirmation.getConcept() : context.getString(R.string.ceca_hce_payment_confirmed_notification_title));
                        text = context.getString(R.string.ceca_hce_payment_notification_payment_of) + " " + com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount()), paymentConfirmation.getCurrencyCode()) + " " + context.getString(R.string.ceca_hce_payment_notification_at) + " " + paymentConfirmation.getMerchant() + " " + context.getString(R.string.ceca_hce_payment_notification_has_been_confirmed);
                    } else {
                        builder.setContentTitle(context.getString(R.string.ceca_hce_payment_denied_notification_title));
                        text = context.getString(R.string.ceca_hce_payment_notification_payment_of) + " " + com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation.formatDisplayableAmount(paymentConfirmation.getAmount()), paymentConfirmation.getCurrencyCode()) + " " + context.getString(R.string.ceca_hce_payment_notification_at) + " " + paymentConfirmation.getMerchant() + " " + context.getString(R.string.ceca_hce_payment_notification_has_been_denied);
                    }
                    builder.setContentText(text);
                }

                Intent intent = new Intent(context, activityClass);
                intent.putExtra("EXTRA_PAYMENT_CONFIRMATION_ID", paymentConfirmationJson);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this
                // activity and replaces its extras, so the tap always carries the most recent
                // JSON.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                // Gives each notification a random group key on API 22 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    builder.setGroup(Integer.valueOf(new Random().nextInt()).toString());

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                // Clears every notification this app is showing before posting, and the fixed id 1
                // leaves only the latest confirmation visible.
                notificationManager.cancelAll();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 a channel is required; it is keyed by the package name, and
                    // creating it again with the same id does not add a second channel.
                    notificationManager.createNotificationChannel(new NotificationChannel(getPackageName(), "Pagos NFC", NotificationManager.IMPORTANCE_DEFAULT));
                    builder.setChannelId(getPackageName());
                }

                notificationManager.notify(1, builder.build());
            } else {
                Intent intent = new Intent(context, activityClass);
                // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP
                // reuses the activity if it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_PAYMENT_CONFIRMATION_ID", paymentConfirmationJson);
                startActivity(intent);
            }
        } else {
            logger.debug2("Received broadcast to show a payment confirmation but no JSON found.");
        }
    }

    /**
     * Builds the action as the app id followed by the suffix; for example, an id abc with
     * .HCE_CARD_ADDED gives abc.HCE_CARD_ADDED. With a null or empty id nothing is sent and false
     * is returned, which the handlers below use to fall back to a notification.
     */
    private boolean broadcastAppAction(String action) {
        String appId = MPApplication.getConfiguration().getAppId();

        if(appId != null && !appId.isEmpty()){
            Intent intent = new Intent();
            intent.setAction(appId + action);
            sendBroadcast(intent);
            return true;
        }

        return false;
    }

    /*
        Event handler from MPA Sdk
     */
    private final WalletEventListener callback = new WalletEventListener() {

        @Override
        public boolean applicationReset() {
            // Marks the wallet unregistered before the broadcast or notification goes out.
            WalletState.INSTANCE.setRegistered(false);

            if (!broadcastAppAction(".HCE_APP_RESET")) {
                new NotificationHelper(getApplicationContext(), R.drawable.ceca_hce_ic_notification).showNotification(
                        getApplicationContext().getString(R.string.ceca_hce_notification_reset_mpa_title),
                        getApplicationContext().getString(R.string.ceca_hce_notification_reset_mpa_message)
                                .replace("{APP}", getApplicationContext().getString(R.string.app_name)));
            }
            return false;
        }

        @Override
        public boolean upgradeRequired() {
            logger.debug2("Upgrade required");
            // Opens AlertActivity with the upgrade message resource id and ALERT_GOOGLE_PLAY set;
            // NEW_TASK is required because the start comes from outside an activity.
            Intent intent = new Intent(MPApplication.getInstance().getApplicationContext(), AlertActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALERT_MESSAGE", R.string.ceca_hce_upgrade_app);
            intent.putExtra("ALERT_GOOGLE_PLAY", true);
            getApplicationContext().startActivity(intent);
            return false;
        }

        @Override
        public boolean cardAdded(String cardId) {
            logger.debug2("Card " + cardId + " received from CMS");

            if (!broadcastAppAction(".HCE_CARD_ADDED")) {
                Context context = getApplicationContext();
                // The card is looked up in WalletState to fill the PAN and alias placeholders, and
                // the same filled message is used for both the short text and the expanded
                // big-text style.
                MastercardCard card = WalletState.INSTANCE.findCardById(cardId);

                Notification.Builder builder = new Notification.Builder(context)
                        .setContentTitle(
                                context.getString(R.string.ceca_hce_notification_new_card_profile_title))
                        .setContentText(
                                context.getString(R.string.ceca_hce_notification_new_card_profile_message)
                                        .replace("{PAN}", card.getPan())
                                        .replace("{APP}", context.getString(R.string.app_name))
                                        .replace("{ALIAS}", card.getAlias()))

                        .setStyle(new Notification.BigTextStyle()
                                .bigText(context.getString(R.string.ceca_hce_notification_new_card_profile_message)
                                        .replace("{PAN}", card.getPan())
                                        .replace("{APP}", context.getString(R.string.app_name))
                                        .replace("{ALIAS}", card.getAlias())))
                        .setSmallIcon(R.drawable.ceca_hce_ic_notification)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setVibrate(new long[]{200, 50, 200});
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Posts only when the manager is available; the random id keeps each card-added
                // notification separate instead of replacing an earlier one.
                if (mNotifyMgr != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), "Pagos NFC", NotificationManager.IMPORTANCE_DEFAULT);
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                        builder.setChannelId(getPackageName());
                    }

                    // Builds the notification and issues it.
                    mNotifyMgr.notify(new Random().nextInt(), builder.build());
                }
            }
            return false;
        }

        @Override
        public boolean cardDeleted(String cardId, String pan, String alias, boolean forceDelete) {

            logger.debug2("Card " + cardId + " deleted from CMS");

            // Reports the deletion, with the card's PAN, to the registration manager before any
            // local state changes.
            McbpSdk.getInstance().getRegistrationManager().submitModel(
                    new ErrorReport(
                            "5175",
                            getBaseContext(),
                            (new com.sylatix.mobile_api.codec.DateSnapshot()).toString(),
                            "1", "Se ha eliminado una tarjeta por orden del CMS", pan));

            // Sets the same card-delete flag in WalletState that remoteWipe sets.
            WalletState.INSTANCE.setCardDeleteReceived(true);

            ContactlessCard fCtx = CardSelector.getCurrentCard();
            if (fCtx != null) {
                // If the deleted card is the one held by CardSelector.getCurrentCard(), the wallet's selected card is
                // cleared so it no longer points at a removed card.
                if (fCtx.getTokenId().contentEquals(cardId)) {
                    WalletState.INSTANCE.setSelectedCard(null);
                }
            }

            // The broadcast is always attempted first; the notification appears only when no app
            // id is configured and forceDelete is true.
            if (!broadcastAppAction(".HCE_CARD_DELETED") && forceDelete) {
                new NotificationHelper(getApplicationContext(), R.drawable.ceca_hce_ic_notification).showNotification(
                        getApplicationContext().getString(R.string.ceca_hce_notification_delete_card_title),
                        getApplicationContext().getString(R.string.ceca_hce_notification_delete_card_message)
                                .replace("{PAN}", pan)
                                .replace("{APP}", getApplicationContext().getString(R.string.app_name))
                                .replace("{ALIAS}", alias));
            }

            return false;
        }

        @Override
        public boolean pinChanged(String cardId) {
            logger.debug2("PIN changed for card " + cardId);
            return false;
        }

        @Override
        public boolean paymentTokensAdded(String cardId) {
            logger.debug2("New payment tokens received from CMS for card: " + cardId);
            return false;
        }

        @Override
        public boolean remoteWipe() {
            logger.debug2("Wallet wiped!!");

            // Reports the wipe to the registration manager in the same way cardDeleted does, with
            // a fixed last argument of 1.
            McbpSdk.getInstance().getRegistrationManager().submitModel(
                    new ErrorReport(
                            "7761",
                            getBaseContext(),
                            (new com.sylatix.mobile_api.codec.DateSnapshot()).toString(),
                            "1", "Se ha producido un remote wipe", "1"));
            WalletState.INSTANCE.setCardDeleteReceived(true);

            // As in the reset handler, the user is notified only when no app id is set.
            if (!broadcastAppAction(".HCE_REMOTE_WIPE")) {
                new NotificationHelper(getApplicationContext(), R.drawable.ceca_hce_ic_notification).showNotification(
                        getApplicationContext().getString(R.string.ceca_hce_notification_remote_wipe_title),
                        getApplicationContext().getString(R.string.ceca_hce_notification_remote_wipe_message)
                                .replace("{APP}", getApplicationContext().getString(R.string.app_name)));
            }
            return false;
        }

        @Override
        public boolean cardSuspended(String aid) {
            logger.debug2("Card " + aid + " suspended.");
            return false;
        }

        @Override
        public boolean cardResumed(String aid) {
            logger.debug2("Card " + aid + " resumed.");
            return false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // Wallet events are handled here only while the service exists; the listener is removed
        // again in onDestroy.
        com.sylatix.mcbp.events.CardActions.addListener(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.sylatix.mcbp.events.CardActions.removeListener(callback);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Runs on the IntentService worker thread, one intent at a time.
        Bundle b = intent.getExtras();
        if (b == null)
            logger.debug2("MESSAGE DOES NOT CONTAIN DATA");
        else {
            // The mcbp10 key is checked first, so an intent carrying both keys never shows a
            // confirmation.
            if (b.containsKey(RNS_MESSAGE_TAG)) {
                String data = b.getString(RNS_MESSAGE_TAG);
                logger.debug2((new StringBuilder("ANDROID_RNS;RECEIVED_DATA:([")).append(data).append("])").toString());
                // A null or empty payload is logged but not forwarded.
                if (data != null && !data.isEmpty())
                    RemoteMessageSender.sendPayload(data);
            } else if (b.containsKey(RNS_PAYMENT_CONFIRMATION_TAG)) {
                try {
                    // Undoes form URL encoding as UTF-8 before parsing; for example, %7B becomes {
                    // and + becomes a space.
                    String paymentConfirmation = URLDecoder.decode(b.getString(RNS_PAYMENT_CONFIRMATION_TAG), "UTF-8");
                    logger.debug2("PAYMENT_CONFIRMATION:([" + paymentConfirmation + "])");
                    showPaymentNotification(paymentConfirmation, 0);
                } catch (UnsupportedEncodingException e) {
                    logger.error2("Error decoding payment confirmation notification:" + e.getMessage());
                }

            } else {
                logger.debug2("MESSAGE DOES NOT CONTAIN ANY OF THE EXPECTED TAGS");
            }
        }
    }
}
