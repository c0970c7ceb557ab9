/*
 * Opened by both notification handlers with "alert" and "operacion" extras, it shows a
 * non-cancelable dialog titled with the app label that shows the alert text. The negative button
 * closes the activity. A positive button is added only when "operacion" is non-empty. That button
 * builds a link from the URL stored in the "CysaviaAPI" preferences and starts the intent action
 * stored there. The action is read once in onCreate, and the URL is read when the button is
 * clicked.
 */
package com.cysavia.nativeextension.plugins.services.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.cysavia.nativeextension.plugins.services.R;

/**
 * Displays a notification's message in a dialog using the CysaviaDialog theme.
 */
public class NotificationActivity extends Activity {
    /**
     * Keys in the "CysaviaAPI" preferences: the intent action that opens the web view, and the base
     * URL for the notification link.
     */
    private final String actionWebViewKey = "notificationActionWebView";
    private final String urlKey = "notificacionURL";

    /**
     * Same label lookup as in the handlers: label resource when labelRes is non-zero, otherwise
     * the manifest's literal label.
     */
    public static String getAppLabel(Context pContext) {
        ApplicationInfo applicationInfo = pContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : pContext.getString(stringId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String message = getIntent().getStringExtra("alert");
        final String operacion = getIntent().getStringExtra("operacion");

        final SharedPreferences prefs = getSharedPreferences("CysaviaAPI", MODE_PRIVATE);
        // Read once here. If no action was stored, the positive button starts nothing.
        final String actionWebView = prefs.getString(actionWebViewKey, null);

        AlertDialog.Builder builder;
        // The theme-aware constructor is used only from API 11, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, R.style.CysaviaDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // Because the dialog is not cancelable, back presses and outside touches don't dismiss it,
        // so the user must pick a button.
        builder.setTitle(getAppLabel(this.getApplicationContext()))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getApplicationContext().getString(R.string.cysavia_notification_ko), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        // A positive button appears only when there is a reference to append to the link.
        if (operacion != null && !operacion.isEmpty()) {
            builder.setPositiveButton(getApplicationContext().getString(R.string.cysavia_notification_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (actionWebView != null && !actionWebView.isEmpty()) {
                        Intent webViewActivityIntent = new Intent(actionWebView);
                        // With a stored URL "host/path?" the extra becomes
                        // "notifications:host/path?ClrSysRef=123". With "host/path" the check adds
                        // the "?" itself, giving "notifications:host/path?ClrSysRef=123". With no
                        // stored URL the result is "notifications:?ClrSysRef=123".
                        String url = "notifications:" + prefs.getString(urlKey, "");
                        if (url.endsWith("?")) {
                            webViewActivityIntent.putExtra("EXTRA_NOTIFICATION_URL", url + "ClrSysRef=" + operacion);
                        } else {
                            webViewActivityIntent.putExtra("EXTRA_NOTIFICATION_URL", url + "?ClrSysRef=" + operacion);
                        }
                        // If the target activity is already in the task, the activities above it
                        // are cleared instead of a new copy being stacked.
                        webViewActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(webViewActivityIntent);
                        // The activity closes only after the web view intent has been started.
                        finish();
                    }
                }

            });
        }

        builder.show();
    }
}
