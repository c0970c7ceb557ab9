package com.cysavia.nativeextension.plugins.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Plugin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Push notifications for the web view. The web view runs it once the connection is checked, in
 * place of loading the page: it stores the action that reopens the web view and the push token
 * where the notification screens and the device info read them, then loads the page.
 */
public class NotificationsPlugin extends Plugin {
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
        SharedPreferences.Editor editor = activity.getSharedPreferences(CysaviaWebView.PREF_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_PROPERTY_NOTIFICATION_ACTION, cysaviaWebViewAction);
        if (gcmToken != null) {
            editor.putString(CysaviaWebView.PREF_PROPERTY_GCM_TOKEN, gcmToken);
            getCysaviaWebView().setGCMToken(gcmToken);
        }
        editor.commit();
        getCysaviaWebView().initializeCysaviaAPIData();
    }

    @Override
    public void readOptions(Map<String, Object> options) {
    }

    @Override
    public boolean checkOptions() {
        return true;
    }
}
