/*
 * Handles push message data that arrives as Intent extras in a foreground service and routes it by
 * key. An "mcbp10" payload goes to RemoteMessageSender on a background AsyncTask. A "tcu" payment
 * confirmation either opens the payment activity or posts a notification. A "type" value
 * containing "074" reconfigures logging from the JSON under "data". The static helpers turn a
 * RemoteMessage's data map into a Bundle and test which keys it carries, and a WalletEventListener
 * registered in onCreate and removed in onDestroy answers card and wallet events with an app
 * broadcast or a user notification.
 */
package es.obvatro.mpa.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.events.RemoteMessageSender;
import com.sylatix.mcbp.notification.NotificationHelper;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.callbacks.WalletEventListener;
import com.sylatix.mcbp.utils.logs.ElkUtils;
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
import es.obvatro.mpa.utils.JsonMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase encargada de realizar el rprocesamiento de las notificaciones PUSH que se reciben en la aplicación asociadas
 * al SDK de Mastercard para la gestión de pagos NFC en dispositivos Android.
 *
 */
public class PushNotificationHandler extends Service {

    /**
     * Created per service instance and used for all debug and error output here, including the raw
     * payloads received.
     */
    private Logger2 logger = LoggerFactory2.getInstance().createLogger(this);

    /**
     * Key under which logger-configuration messages carry their JSON; it is read only after
     * isHceLoggerNotification has matched.
     */
    public static final String RNS_DATA_TAG = "data";

    /**
     * Key whose string value is forwarded to RemoteMessageSender; its presence alone makes
     * isHceNotification true, and onStartCommand tests it before every other key.
     */
    public static final String RNS_MESSAGE_TAG = "mcbp10";

    /**
     * Key tested by isStmpPaymentNotification; onStartCommand has no branch of its own for it, so
     * a bundle carrying only this key ends in the final logging branch.
     */
    public static final String RNS_MESSAGE_TAG_STMP = "stmp";

    /**
     * Key whose value is URL-encoded JSON for a payment confirmation; onStartCommand decodes it as
     * UTF-8 and showPaymentConfirmation parses it with PaymentConfirmation.fromJson.
     */
    public static final String RNS_PAYMENT_CONFIRMATION_TAG = "tcu";

    /**
     * Key whose value is searched for RNS_CECA_MESSAGE_TAG_LOGGER_VALUE to recognise a logger
     * message.
     */
    public static final String RNS_CECA_MESSAGE_TAG = "type";

    public static final String RNS_CECA_LOGGER_LEVEL = "n";

    public static final String RNS_CECA_LOGGER_ACTIVATION = "a";

    /**
     * Matched as a substring of the "type" value, not by equality; see hasLoggerValue.
     */
    public static final String RNS_CECA_MESSAGE_TAG_LOGGER_VALUE = "074";

    /**
     * Copies every map entry into a new Bundle as a string extra, so an empty map gives an empty
     * Bundle; the raw Iterator is why each entry needs an unchecked cast.
     */
    private static Bundle toBundle(Map<String, String> map) {
        Bundle result = new Bundle();
        Iterator i = map.entrySet().iterator();

        while(i.hasNext()) {
            Entry<String, String> entry = (Entry<String,String>) i.next();
            result.putString((String) entry.getKey(), (String) entry.getValue());
        }
        return result;
    }

    /**
     * Método auxiliar para convertir el objeto RemoteMessage que genera en la recepción de un mensaje Push FCM en un Bundle Android.
     *
     * @param aRemoteMessage Objeto RemoteMessage
     * @return Objeto Bundle
     */
    public static Bundle remoteMessageToBundle(RemoteMessage aRemoteMessage) {
        // Only the data map is copied, so the Bundle holds exactly the key/value pairs that the
        // static checks below and onStartCommand look up.
        return toBundle(aRemoteMessage.getData());
    }

    /**
     * Método que determina si una notificación es para gestión de pagos con el SDK de Mastercard.
     *
     * @param aBundle Bundle con los datos de la notificación.
     *
     * @return Verdadero si la notificación es de pagos con el SDK de Mastercard, falso en caso contrario.
     */
    public static boolean isHceSdkManagedNotification(Bundle aBundle) {
        // True when any of the four key checks matches; which branch onStartCommand then takes
        // depends on that method's own order, where mcbp10 beats tcu, and tcu beats the logger
        // type.
        return isHceNotification(aBundle) || isHcePaymentNotification(aBundle) || isStmpPaymentNotification(aBundle) || isHceLoggerNotification(aBundle);
    }

    /**
     * Método que determina si una notificación PUSH es de parte del SDK de Mastercard para la gestión de pagos NFC.
     *
     * @param aBundle Bundle con importantes de interés para la implementación del SDK.
     *
     * @return Verdadero si la notificación está definida en el SDK de Mastercard, falso en caso contrario.
     */
    public static boolean isHceNotification(Bundle aBundle) {
        return aBundle.containsKey(RNS_MESSAGE_TAG);
    }

    /**
     * True only when the "type" key exists and its value contains "074"; both helpers read the
     * same key, and the first merely guards the second.
     */
    public static boolean isHceLoggerNotification(Bundle aBundle) {
        return hasTypeTag(aBundle) && hasLoggerValue(aBundle);
    }

    /**
     * Función para conocer si una notificacion corresponde a una confirmación de pago.
     *
     * @param aBundle Bundle con importantes de interés para la implementación del SDK.
     *
     * @return Verdadero si la notificación contiene información de un pago, falso en caso contrario.
     */
    public static boolean isHcePaymentNotification(Bundle aBundle) {
        return aBundle.containsKey(RNS_PAYMENT_CONFIRMATION_TAG);
    }

    /**
     * Función para conocer si una notificacion corresponde a un recordatorio de un TAP & PAY de un comercio.
     *
     * @param aBundle Bundle con importantes de interés para la implementación del SDK.
     *
     * @return Verdadero si la notificación es un TAP & PAY, falso en caso contrario.
     */
    public static boolean isStmpPaymentNotification(Bundle aBundle) {
        return aBundle.containsKey(RNS_MESSAGE_TAG_STMP);
    }

    /**
     * Created in onCreate, which runs on the main thread, so this Handler is bound to the main
     * looper.
     */
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // The listener is added here and removed in onDestroy, so wallet events reach this class
        // only while a service instance exists.
        com.sylatix.mcbp.events.CardActions.addListener(eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same object added in onCreate; the eventListener field is never reassigned,
        // so both calls refer to one listener.
        com.sylatix.mcbp.events.CardActions.removeListener(eventListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug2("intent: " + intent.toString() + ", flags: " + flags + ", startId: " + startId);
        // From Android 8.0 a notification needs a channel; creating one whose id already exists
        // does not duplicate it, so repeating this on every start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "SyncPagoNFC",
                    "Pagos NFC",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager!=null) {
                manager.createNotificationChannel(channel);
            }
        }
        // Lanzar notificación para foreground service
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SyncPagoNFC");
            builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ceca_hce_ic_notification)
            .setContentTitle(getApplicationContext().getString(R.string.ceca_hce_notification_foreground_service_title))
            .setContentText(getApplicationContext().getString(R.string.ceca_hce_notification_foreground_service_message).replace("{APP}",getApplicationContext().getString(R.string.app_name)));
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Posts the ongoing notification with id 1 before any extras are examined, so even the
        // early-exit paths below have entered the foreground first.
        startForeground(1,builder.build());
        logger.debug2("SERVICE STARTED");
        // A start whose Intent carries no extras is stopped at once without further processing.
        Bundle notificationData = intent.getExtras();
        if(notificationData == null){
            logger.debug2("MESSAGE DOES NOT CONTAIN DATA");
            finishService();
            return START_NOT_STICKY;
        }
        // Branch order sets priority: a bundle carrying both mcbp10 and tcu is handled only as an
        // mcbp10 payload.
        if (notificationData.containsKey(RNS_MESSAGE_TAG)) {
            String message = notificationData.getString(RNS_MESSAGE_TAG);
            logger.debug2("ANDROID_RNS;RECEIVED_DATA:([" + message + "])");
            if (message != null && !message.isEmpty()) {
                // MessageTask calls stopSelf from onPostExecute, so this path returns without
                // finishService; a null or empty payload instead falls through to finishService
                // below.
                new MessageTask().execute(message);
                return START_NOT_STICKY;
            }
        } else if (notificationData.containsKey(RNS_PAYMENT_CONFIRMATION_TAG)) {
            try {
                // Notificación de confirmación de cobro
                String TCU = URLDecoder.decode(notificationData.getString(RNS_PAYMENT_CONFIRMATION_TAG), "UTF-8");
                logger.debug2("PAYMENT_CONFIRMATION:([" + TCU + "])");
                // 0 is the only aResult ever passed, so the result inside the confirmation JSON
                // alone decides between the confirmed and denied texts.
                showPaymentConfirmation(TCU, 0);
            } catch (UnsupportedEncodingException e) {
                logger.error2("Error decoding payment confirmation notification:" + e.getMessage());
            }
        }else if(isHceLoggerNotification(notificationData)) {
            // For a bundle like type "074" with a JSON string under "data", JsonMapper flattens
            // the object to a map, and ElkUtils reads the activation flag and level from it.
            String loggerData = notificationData.getString(RNS_DATA_TAG);
            logger.debug2("Logger options: " + loggerData);
            try{
                JSONObject loggerJSon = new JSONObject(loggerData);
                Map<String, Object> loggerMap = JsonMapper.toMap(loggerJSon);
                ElkUtils.manageLogNotificacion(getApplicationContext(), ElkUtils.getLoggerActivationFromNotification(loggerMap), ElkUtils.getLoggerLevelFromNotification(loggerMap));
            }catch(JSONException ex){
                // Malformed JSON is only logged; execution continues to finishService, so the
                // service still stops.
                logger.error2(ex.getMessage());
                logger.error2("Logger JSON: " + loggerData);
                ex.printStackTrace();
            }
        } else {
            logger.debug2("MESSAGE DOES NOT CONTAIN ANY OF THE EXPECTED TAGS");
        }
        // Reached by every branch except a non-empty mcbp10 payload, whose stop comes from
        // MessageTask.
        finishService();
        return START_NOT_STICKY;
    }

    /**
     * Shared exit for the synchronous paths of onStartCommand; the background path calls stopSelf
     * from MessageTask instead.
     */
    private void finishService() {
        logger.debug2("SERVICE FINISHED");
        stopSelf();
    }

    private static boolean hasTypeTag(Bundle aBundle) {
        return aBundle.containsKey(RNS_CECA_MESSAGE_TAG);
    }

    /**
     * Worked cases: type "074" gives true, "1074" also gives true because of the substring test,
     * and a missing key gives false through the null check.
     */
    private static boolean hasLoggerValue(Bundle aBundle){
        if(aBundle.getString(RNS_CECA_MESSAGE_TAG)!=null)
            return aBundle.getString(RNS_CECA_MESSAGE_TAG, "").contains(RNS_CECA_MESSAGE_TAG_LOGGER_VALUE);
        else
            return false;
    }

    /**
     * Parses the confirmation JSON, picks the activity to show it in, then either opens that
     * activity directly or posts a notification that opens it on tap.
     */
    private void showPaymentConfirmation(String aConfirmationData, int aResult) {
        Context context = getApplicationContext();
        PaymentConfirmation paymentConfirmation = PaymentConfirmation.fromJson(aConfirmationData);
        // CardActivity is the default; it is replaced when a configured class name resolves and
        // restored on ClassNotFoundException, so a bad name still leads to a working activity.
        Class<?> customPaymentClass = CardActivity.class;
        if(MPApplication.getConfiguration().getCustomPaymentActivity() != null
                && !MPApplication.getConfiguration().getCustomPaymentActivity().isEmpty()) {
            try {
                customPaymentClass = Class.forName(MPApplication.getConfiguration().getCustomPaymentActivity());
            } catch (ClassNotFoundException ex){
                logger.error2("sPN: " + ex.getMessage());
                customPaymentClass = CardActivity.class;
            }
        }
        if (paymentConfirmation != null) {
            // The SDK scale is updated with the amount only when both the caller's result and the
            // confirmation's own result are 0.
            if (aResult == 0
                    && paymentConfirmation.getResult() == 0) {
                WalletState.INSTANCE.setSdkScale(paymentConfirmation.getAmount());
            }
            Foreground.get(getApplication());
            // If both isBackground() calls return the same value, the second one is false whenever
            // the first test passes, so this reduces to: app in the foreground and no refresh
            // pending.
            if (!Foreground.get().isBackground() && (Foreground.get().isBackground() || !WalletState.INSTANCE.getRefreshPending())) {
                Intent intent = new Intent(context, customPaymentClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_PAYMENT_CONFIRMATION_ID", aConfirmationData);
                startActivity(intent);
            } else {
                Notification.Builder builder = new Notification.Builder(context);
                // The vibration pattern waits 200 ms, vibrates 50 ms, then pauses 200 ms.
                builder.setSmallIcon(R.drawable.ceca_hce_ic_notification).setAutoCancel(true).setDefaults(
                        Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setVibrate(new long[] { 200, 50, 200 });
                StringBuilder sb;
                // Lanza notificación de éxito o fracaso.
                if (aResult == 0) {
                    // Se ha confirmado el pago, se muestra por pantalla.
                    if (paymentConfirmation.getResult() == 0) {
                        // The title is the confirmation's concept, falling back to the generic
                        // confirmed title only when the concept is null; an empty concept is kept.
                        builder.setContentTitle(paymentConfirmation.getConcept() != null ?
                                paymentConfirmation.getConcept() : context.getString(
                                        R.string.ceca_hce_payment_confirmed_notification_title));
                        // Builds "<payment of> <amount> <at> <merchant> <has been confirmed>" with
                        // single spaces; the amount is first formatted, then passed to
                        // buildFromHex together with the currency code.
                        sb = new StringBuilder();
                        sb.append(context.getString(R.string.ceca_hce_payment_notification_payment_of));
                        sb.append(" ");
                        sb.append(com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation
                                        .formatDisplayableAmount(paymentConfirmation.getAmount()),
                                paymentConfirmation.getCurrencyCode()));
                        sb.append(" ");
                        sb.append(context.getString(R.string.ceca_hce_payment_notification_at));
                        sb.append(" ");
                        sb.append(paymentConfirmation.getMerchant());
                        sb.append(" ");
                        sb.append(context.getString(R.string.ceca_hce_payment_notification_has_been_confirmed));
                        builder.setContentText(sb.toString());
                    } else { // Se ha denegado el pago, se muestra por pantalla.
                        // Denied case: same sentence shape with the denied suffix, but the title
                        // is always the fixed denied text and the concept is ignored.
                        builder.setContentTitle(context.getString(
                                R.string.ceca_hce_payment_denied_notification_title));
                        sb = new StringBuilder();
                        sb.append(context.getString(R.string.ceca_hce_payment_notification_payment_of));
                        sb.append(" ");
                        sb.append(com.sylatix.mcbp.events.CardActions.buildFromHex(PaymentConfirmation
                                        .formatDisplayableAmount(paymentConfirmation.getAmount()),
                                paymentConfirmation.getCurrencyCode()));
                        sb.append(" ");
                        sb.append(context.getString(R.string.ceca_hce_payment_notification_at));
                        sb.append(" ");
                        sb.append(paymentConfirmation.getMerchant());
                        sb.append(" ");
                        sb.append(context.getString(R.string.ceca_hce_payment_notification_has_been_denied));
                        builder.setContentText(sb.toString());
                    }
                }
                // Unlike the direct launch above, this intent sets no flags; the activity opens
                // only when the user taps the notification.
                Intent intent = new Intent(context, customPaymentClass);
                intent.putExtra("EXTRA_PAYMENT_CONFIRMATION_ID", aConfirmationData);
                // Request code 0 with FLAG_UPDATE_CURRENT means a later confirmation overwrites
                // the extras held by an earlier pending intent for the same activity.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // A random group key per notification makes it unlikely that the system
                    // bundles this notification with another one.
                    builder.setGroup(Integer.valueOf(new Random().nextInt()).toString());
                }
                final NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears the app's earlier notifications first, so older payment messages do not
                // pile up beside the new one.
                notificationManager.cancelAll();
                // Necesario incluir este método en las versiones de Android Oreo o superiores.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    logger.debug2("Add channel to notification");
                    // The package name serves as channel id, which is a different channel from
                    // "SyncPagoNFC" used for the service's own notification.
                    NotificationChannel channel = new NotificationChannel(
                            getPackageName(),
                            "Pagos NFC",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId(getPackageName());
                }
                Notification notification = builder.build();
                // Not 1, the service's own notification, which goes when the service stops.
                notificationManager.notify(2, notification);
            }
        } else {
            // Reached when fromJson returns null; nothing is shown to the user.
            logger.debug2(
                    "Received broadcast to show a payment confirmation but no JSON found.");
        }
    }

    /**
     * Every callback here returns false; the ones that inform the user first try sendAppBroadcast
     * and fall back to a notification only when no broadcast was sent.
     */
    private WalletEventListener eventListener = new WalletEventListener() {
        @Override
        public boolean applicationReset() {
            // Clears the session before the app is told, so any receiver of the broadcast acts on
            // an already cleared state.
            WalletState.INSTANCE.clearSession(false);

            // With a configured app id only the broadcast goes out; otherwise the reset
            // notification is shown with {APP} replaced by the app name.
            if (!sendAppBroadcast(".HCE_APP_RESET")) {
                new NotificationHelper(getApplicationContext(), R.drawable.ceca_hce_ic_notification).showNotification(
                        getApplicationContext().getString(R.string.ceca_hce_notification_reset_mpa_title),
                        getApplicationContext().getString(R.string.ceca_hce_notification_reset_mpa_message).replace("{APP}",getApplicationContext().getString(R.string.app_name)));
            }

            return false;
        }

        @Override
        public boolean cardAdded(String aCardId) {
            logger.debug2("Card " + aCardId + " received from CMS");

            if (sendAppBroadcast(".HCE_CARD_ADDED")) {
                // La aplicación reaccionará a esta indicación por otro mecanismo diferente a mostrar una notificación para el usuario.
            } else {
                Context context = getApplicationContext();
                // Looks up the card in WalletState; its real PAN and alias fill {PAN} and {ALIAS},
                // and the same text is built twice, once for the collapsed view and once for
                // BigTextStyle.
                MastercardCard card = WalletState.INSTANCE.findCardById(aCardId);
                Notification.Builder builder = new Notification.Builder(context)
                        .setContentTitle(context.getString(R.string.ceca_hce_notification_new_card_profile_title))
                        .setContentText(context.getString(R.string.ceca_hce_notification_new_card_profile_message).replace("{PAN}",card.getRealPan()).replace("{APP}", context.getString(R.string.app_name)).replace("{ALIAS}",card.getAlias()))
                        .setStyle(new Notification.BigTextStyle()
                                .bigText(context.getString(R.string.ceca_hce_notification_new_card_profile_message).replace("{PAN}",card.getRealPan()).replace("{APP}", context.getString(R.string.app_name)).replace("{ALIAS}",card.getAlias())))
                        .setSmallIcon(R.drawable.ceca_hce_ic_notification).setAutoCancel(true).setDefaults(
                                Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setVibrate(
                                new long[] { 200, 50, 200 });
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Necesario incluir este método en las versiones de Android Oreo o superiores.
                        NotificationChannel channel = new NotificationChannel(
                                getPackageName(),
                                "Pagos NFC",
                                NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(channel);
                        builder.setChannelId(getPackageName());
                    }
                    Notification notification = builder.build();
                    // A random id gives each added card its own notification instead of replacing
                    // the previous one.
                    notificationManager.notify(new Random().nextInt(), notification);
                }
            }

            return false;
        }

        @Override
        public boolean cardDeleted(String aCardId, String aCardPanSuffix, String aCardAlias, boolean aForAllCards) {
            logger.debug2("Card " + aCardId + " deleted from CMS");
            //Envio de error report por eliminación de tarjeta.
            try {
                // Preparar el error report.
                ErrorReport errorReport = new ErrorReport("5175", getBaseContext(),
                        new com.sylatix.mobile_api.codec.DateSnapshot().toString(), "1", "Se ha eliminado una tarjeta por orden del CMS", aCardPanSuffix);
                // Any failure while building or submitting the report falls back to a forced log
                // line, so the deletion is still recorded.
                McbpSdk.getInstance().getRegistrationManager().submitModel(errorReport);
            } catch (Exception ex){
                com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", "Se ha eliminado una tarjeta por orden del CMS");
            }
            // Flags the deletion in WalletState before the selection check and the broadcast
            // below.
            WalletState.INSTANCE.setCardDeleteReceived(true);

            // Compares the current card's token id with the deleted id; on a match the selected
            // card is cleared, so the wallet no longer points at the removed card.
            if (CardSelector.getCurrentCard() != null && CardSelector.getCurrentCard().getTokenId().contentEquals(aCardId)) {
                WalletState.INSTANCE.setSelectedCard(null);
            }

            if (sendAppBroadcast(".HCE_CARD_DELETED")) {
                // La aplicación reaccionará a esta indicación por otro mecanismo diferente a mostrar una notificación para el usuario.
            } else {
                // Without a broadcast the user is told only when aForAllCards is true; a deletion
                // with aForAllCards false posts nothing.
                if (aForAllCards) {
                    new NotificationHelper(getApplicationContext(), R.drawable.ceca_hce_ic_notification).showNotification(
                            getApplicationContext().getString(R.string.ceca_hce_notification_delete_card_title),
                            getApplicationContext().getString(R.string.ceca_hce_notification_delete_card_message).replace("{PAN}",aCardPanSuffix).replace("{APP}",getApplicationContext().getString(R.string.app_name)).replace("{ALIAS}",aCardAlias));
                }
            }

            return false;
        }

        @Override
        public boolean cardResumed(String aCardId) {
            // This and the next three callbacks only log the event, with no state change,
            // broadcast or notification.
            logger.debug2("Card " + aCardId + " resumed.");
            return false;
        }

        @Override
        public boolean cardSuspended(String aCardId) {
            logger.debug2("Card " + aCardId + " suspended.");
            return false;
        }

        @Override
        public boolean paymentTokensAdded(String aCardId) {
            logger.debug2("New payment tokens received from CMS for card: " + aCardId);
            return false;
        }

        @Override
        public boolean pinChanged(String aCardId) {
            logger.debug2("PIN changed for card " + aCardId);
            return false;
        }

        @Override
        public boolean remoteWipe() {
            logger.debug2("Wallet wiped!!");

            //Envio de error report por remote wiping.
            try {
                // Preparar el error report.
                ErrorReport errorReport = new ErrorReport("7761", getBaseContext(),
                        new com.sylatix.mobile_api.codec.DateSnapshot().toString(), "1", "Se ha producido un remote wipe", "1");
                // Same report-then-fallback pattern as in cardDeleted, with its own code and
                // message.
                McbpSdk.getInstance().getRegistrationManager().submitModel(errorReport);
            } catch (Exception ex){
                com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", "Se ha producido un remote wipe");
            }

            // Sets the same flag as cardDeleted, so code that reads it sees a wipe and a card
            // deletion alike.
            WalletState.INSTANCE.setCardDeleteReceived(true);

            if (sendAppBroadcast(".HCE_REMOTE_WIPE")) {
                // La aplicación reaccionará a esta indicación por otro mecanismo diferente a mostrar una notificación para el usuario.
            } else {
                new NotificationHelper(getApplicationContext(), R.drawable.ceca_hce_ic_notification).showNotification(
                        getApplicationContext().getString(R.string.ceca_hce_notification_remote_wipe_title),
                        getApplicationContext().getString(R.string.ceca_hce_notification_remote_wipe_message).replace("{APP}",getApplicationContext().getString(R.string.app_name)));
            }

            return false;
        }

        @Override
        public boolean upgradeRequired() {
            logger.debug2("Upgrade required");

            // Mensaje de upgrade de aplicacion.
            Intent i = new Intent(MPApplication.getInstance().getApplicationContext(), AlertActivity.class);
            // Always opens AlertActivity with no broadcast check; FLAG_ACTIVITY_NEW_TASK is
            // required to start an activity from a non-activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ALERT_MESSAGE", R.string.ceca_hce_upgrade_app);
            i.putExtra("ALERT_GOOGLE_PLAY", true);
            getApplicationContext().startActivity(i);

            return false;
        }
    };

    /**
     * Returns true once the broadcast is sent, which tells callers to skip their own notification;
     * with a null or empty app id nothing is sent. Example: app id "myapp" plus ".HCE_CARD_ADDED"
     * gives the action "myapp.HCE_CARD_ADDED".
     */
    private boolean sendAppBroadcast(String aIntentAction) {
        boolean broadcast = false;
        String appCieId = MPApplication.getConfiguration().getAppId();
        if (appCieId != null && !appCieId.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(appCieId + aIntentAction);
            sendBroadcast(intent);
            broadcast = true;
        }
        return broadcast;
    }

    /**
     * Hands an mcbp10 payload off the main thread and stops the service afterwards; as an inner
     * class it keeps a reference to the service instance.
     */
    class MessageTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the payload passed to execute; processMessage receives it wrapped as a
            // one-element varargs array.
            return processMessage(params[0]);
        }

        protected Void processMessage(String... params) {
            String data = params[0];
            // Runs on the AsyncTask worker thread, not the main thread.
            RemoteMessageSender.sendPayload(data);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread after doInBackground returns, so the service
            // stops only once sendPayload has finished.
            onTaskFinished(aVoid);
        }

        protected void onTaskFinished(Void aVoid) {
            stopSelf();
        }
    }
}
