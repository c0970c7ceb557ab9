package com.cysavia.nativeextension.plugins.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Plugin;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.obvatro.mpa.gcm.PushNotificationHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Push notifications for the web view. The web view runs it once the connection is checked, in
 * place of loading the page: it stores the action that reopens the web view, the action of each
 * product's receiver and the push token where the notification screens, the push service and the
 * device info read them, then loads the page.
 */
public class NotificationsPlugin extends Plugin {
    /**
     * The job ids of the push receivers' jobs. One counter serves them all, so no two pending jobs
     * share an id and the later one never replaces the earlier.
     */
    public static final AtomicInteger nextJobId = new AtomicInteger((int) System.currentTimeMillis());

    public static final String METHOD_GET_NOTIFICATIONS = "getNotifications";
    public static final String PREF_PROPERTY_NOTIFICATION_ACTION = "notificationActionWebView";

    String cysaviaWebViewAction;
    String cysaviaAction;
    String hceAction;
    String viniAction;
    String masterpassAction;
    String enVivoAction;

    NotificationsPlugin() {
        methodNames = new ArrayList<String>();
        methodNames.add(METHOD_GET_NOTIFICATIONS);
    }

    @Override
    public void executePlugin() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    gcmToken = task.getResult();
                }
                SharedPreferences.Editor editor = activity.getSharedPreferences(CysaviaWebView.PREF_FILE, Context.MODE_PRIVATE).edit();
                editor.putString(PREF_PROPERTY_NOTIFICATION_ACTION, cysaviaWebViewAction);
                editor.putString("cysaviaAction", cysaviaAction);
                editor.putString("hceAction", hceAction);
                editor.putString("viniAction", viniAction);
                editor.putString("masterpassAction", masterpassAction);
                editor.putString("enVivoAction", enVivoAction);
                if (gcmToken != null) {
                    editor.putString(CysaviaWebView.PREF_PROPERTY_GCM_TOKEN, gcmToken);
                    getCysaviaWebView().setGCMToken(gcmToken);
                }
                editor.commit();
                getCysaviaWebView().initializeCysaviaAPIData();
            }
        });
    }

    @Override
    public void readOptions(Map<String, Object> options) {
    }

    @Override
    public boolean checkOptions() {
        return true;
    }

    /**
     * Receives the push messages and hands each one, with its data as extras, to the receiver of
     * its product: the wallet's messages (as PushNotificationHandler tells them) to the HCE one,
     * "data" to the app's, "vcu" to Vini's, "mpcu" and "mpcuEfectivo" to MasterPass's, "ecu" to
     * EnVivo's, and anything else to the wallet's. Messages that come before the plugin stored the
     * actions are dropped.
     */
    public static class MessagingService extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage message) {
            Bundle data = PushNotificationHandler.remoteMessageToBundle(message);
            String product = PushNotificationHandler.isHceSdkManagedNotification(data) ? "hceAction"
                    : data.containsKey("data") ? "cysaviaAction"
                    : data.containsKey("vcu") ? "viniAction"
                    : data.containsKey("mpcu") || data.containsKey("mpcuEfectivo") ? "masterpassAction"
                    : data.containsKey("ecu") ? "enVivoAction" : "hceAction";
            String action = getSharedPreferences(CysaviaWebView.PREF_FILE, Context.MODE_PRIVATE).getString(product, null);
            if (action != null) {
                sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtras(data));
            }
        }
    }
}
