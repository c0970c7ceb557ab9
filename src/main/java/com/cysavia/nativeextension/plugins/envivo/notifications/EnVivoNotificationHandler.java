/*
 * An IntentService that takes an "ecu" string from its intent and either opens
 * NotificationV200Activity directly or posts a notification that opens it when tapped. The
 * activity is started directly only when two checks both pass. First, the app's package must
 * appear among the running processes. Second, on API 14 and above, Foreground must report the app
 * as not in the background. Every other case posts a notification. Each intent also reads a stored
 * action string from the "CysaviaAPI" preferences.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.envivo.R;

import java.util.List;
import java.util.Random;

public class EnVivoNotificationHandler extends IntentService {

    private final String urlKey = "notificacionURL";

    private final String actionKey = "notificationActionWebView";

    private static final String TAG = EnVivoNotificationHandler.class.getName();

    private String actionWebView;

    private SharedPreferences preferences;

    public EnVivoNotificationHandler() {
        super(TAG);
    }

    /**
     * Uses the label string resource when one is set (labelRes != 0), otherwise the plain manifest
     * label. The result is the notification title.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void showNotification(String ecu) {
        // The millisecond clock truncated to int is used as the PendingIntent request code.
        // Intents created at different moments therefore get separate PendingIntents, and
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier, untapped notification.
        int reqCode = (int) System.currentTimeMillis();
        // Only the parsed alert text is used, as the notification body.
        NotificationPayload payload = NotificationPayload.parse(ecu);

        Intent myIntent = new Intent(getApplicationContext(), NotificationV200Activity.class);
        // The raw, unparsed payload is what travels to the activity under "EXTRA_PAYMENT".
        myIntent.putExtra("EXTRA_PAYMENT", ecu);
        // NEW_TASK is required to start an activity from a service context.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), reqCode, myIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The vibration pattern waits 200 ms, vibrates for 50 ms, then pauses 200 ms.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.cysavia_envivo_ic_notification)
                .setAutoCancel(true)
                .setPriority(3)
                .setVibrate(new long[]{200, 50, 200})
                .setContentTitle(getAppName(getApplicationContext()))
                .setContentText(payload.getAlert());
        notification.setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Random random = new Random();
        // A random id posts each notification separately instead of replacing the previous one.
        // Two notifications share a slot only if nextInt repeats.
        int id = random.nextInt();
        notificationManager.notify(id, notification.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        // This is read on every intent, before the extras are checked.
        preferences = getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
        actionWebView = preferences.getString(actionKey, null);

        // An intent without extras, or without a non-empty "ecu", produces no output at all.
        if (extras == null)
            return;
        else if (extras.containsKey("ecu")) {
            String ecu = extras.getString("ecu");
            if (ecu != null && !ecu.isEmpty()) {

                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                boolean isInForeground = false;

                // A match only shows that the app's process is running, not that a screen is
                // visible. That is why Foreground decides next.
                for (int i = 0; i < procInfos.size(); i++) {
                    if (procInfos.get(i).processName.equals(getApplication().getPackageName())) {
                        isInForeground = true;
                        break;
                    }
                }

                // The two remaining branches both post a notification. Only the case where the app
                // is both running and visible behaves differently.
                if(isInForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    // The application is passed to Foreground before the argument-less
                    // Foreground.get() below is queried.
                    Foreground.get(getApplication());

                    if(!Foreground.get().isBackground()) {
                        Intent myIntent = new Intent(getApplicationContext(), NotificationV200Activity.class);
                        myIntent.putExtra("EXTRA_PAYMENT", ecu);
                        // SINGLE_TOP reuses a NotificationV200Activity already at the top of the
                        // task instead of stacking a second one. NEW_TASK is needed because this
                        // is a service context.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                    } else {
                        showNotification(ecu);
                    }
                } else if(isInForeground) {
                    showNotification(ecu);
                } else {
                    showNotification(ecu);
                }
            }
        }
    }
}
