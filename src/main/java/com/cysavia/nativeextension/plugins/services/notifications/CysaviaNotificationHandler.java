/*
 * Handles an intent whose "data" extra is a JSON object with "alert" and "operacion" strings.
 * onHandleIntent parses it, then checks whether the app's process is running and, if so, whether
 * the Foreground helper reports the app as not in the background. An app in front gets the dialog
 * activity started directly. Otherwise showNotification posts a notification whose tap opens that
 * same activity with the same two extras. As an IntentService, it handles intents one at a time on
 * a worker thread.
 */
package com.cysavia.nativeextension.plugins.services.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.services.R;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CysaviaNotificationHandler extends IntentService {
    private static final String TAG = CysaviaNotificationHandler.class.getName();

    public CysaviaNotificationHandler() {
        super(TAG);
    }

    /**
     * Uses the label string resource when labelRes is set. A labelRes of 0 means the app has no
     * label resource, so the manifest's literal label is used instead.
     */
    public static String getAppLabel(Context pContext) {
        ApplicationInfo applicationInfo = pContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : pContext.getString(stringId);
    }

    private void showNotification(String alert, String operacion) {
        // Truncating the current millisecond count to int gives a request code that differs
        // between calls. Each PendingIntent is therefore a separate one, rather than an earlier
        // one being overwritten through FLAG_UPDATE_CURRENT.
        int uniqueNotificationId = (int) System.currentTimeMillis();

        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.putExtra("alert", alert);
        intent.putExtra("operacion", operacion);
        // If the activity is already at the top of its task, the existing instance receives the
        // intent instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_ONE_SHOT lets the content intent fire only once.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), uniqueNotificationId, intent, flags);

        // The vibration pattern waits 200 ms, vibrates 50 ms, then pauses 200 ms.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_cysavia_notification)
                .setAutoCancel(true)
                .setPriority(3)
                .setVibrate(new long[] {200, 50, 200})
                .setContentTitle(getAppLabel(getApplicationContext()))
                .setContentText(alert);
        builder.setContentIntent(pendingIntent);
        // A random id keeps successive notifications from replacing each other. Only a repeated
        // random value would overwrite an earlier one.
        int msgNotificationId = new Random().nextInt();

        NotificationManagerCompat.from(CysaviaNotificationHandler.this).notify(msgNotificationId, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras does nothing.
        if(bundle == null) return;

        if (bundle.containsKey("data")) {

            try {
                String data = bundle.getString("data");
                // A missing or empty payload is ignored. If "alert" or "operacion" is absent,
                // getString throws a JSONException that the catch below swallows, so that message
                // is dropped silently.
                if (data != null && !data.isEmpty()) {
                    JSONObject jObject = new JSONObject(data);
                    String alert = jObject.getString("alert");
                    String operacion = jObject.getString("operacion");

                    boolean IsInBackground = true;

                    boolean inMyForeground = false;
                    ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

                    // This only checks that some running process is named exactly like the
                    // package. It does not look at process importance.
                    final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                    for (int i = 0; i < processInfos.size(); i++) {
                        if (processInfos.get(i).processName.equals(getApplication().getPackageName())) {
                            inMyForeground = true;
                            break;
                        }
                    }

                    // The Foreground helper is consulted only when that process was found. It is
                    // set up with the application first and then queried. When the process is not
                    // found, IsInBackground stays true and a notification is posted.
                    if (inMyForeground && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Foreground.get(getApplication());
                        if (Foreground.get().isBackground()) {
                            IsInBackground = true;
                        } else {
                            IsInBackground = false;
                        }
                    }

                    if (!IsInBackground) {
                        Intent notificacionIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                        notificacionIntent.putExtra("alert", alert);
                        notificacionIntent.putExtra("operacion", operacion);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        notificacionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(notificacionIntent);
                    } else {
                        showNotification(alert, operacion);
                    }

                }
            } catch (JSONException e) {

            }

        }
    }
}
