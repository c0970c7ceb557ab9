/*
 * Handles an intent whose extras carry an "mpcuEfectivo" payment string, either opening
 * NotificationActivity at once or posting a notification that opens it when tapped. The activity
 * is started directly only when the app's own process is running and Foreground reports that it is
 * not in the background. In every other case a notification is posted. Intents without extras,
 * without the key, or with a null or empty value do nothing. Work runs on the IntentService worker
 * thread, one intent at a time.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.masterpass.R;

import java.util.List;
import java.util.Random;

public class MasterPassNotificationEfectivoHandler extends IntentService {
        private static final String serviceName = MasterPassNotificationEfectivoHandler.class.getName();

        private SharedPreferences preferences;
        private final String actionWebViewKey = "notificationActionWebView";
        private String actionWebViewUrl;

    public MasterPassNotificationEfectivoHandler() {
        super(serviceName);
    }

    /**
     * Uses the label resource when one is set and otherwise the plain label text. A labelRes of 0
     * means there is no resource, and nonLocalizedLabel must then be non-null, or toString throws.
     */
    public static String getAppName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

        private void showNotification(final String payment){
            // The current time in milliseconds, cast to int, is the PendingIntent request code, so
            // calls made in different milliseconds get separate PendingIntents.
            // FLAG_UPDATE_CURRENT puts the newest payment extra on any match.
            final int requestID = (int) System.currentTimeMillis();
            Intent notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
            notificationIntent.putExtra("EXTRA_PAYMENT", payment);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final PendingIntent pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.cysavia_mpcu_efectivo_ic_notification)
                            .setAutoCancel(true)
                            .setPriority(3)
                            .setVibrate(new long[] { 200, 50, 200 })
                            .setContentTitle(getAppName(getApplicationContext()))
                            .setContentText(getApplicationContext().getString(R.string.cysavia_mpcu_efectivo_notification_text));
            notificationBuilder.setContentIntent(pendingIntent);
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            final Notification notification =
                    notificationBuilder.build();
            // A random id gives each payment its own notification instead of replacing an earlier
            // one.
            notificationManager.notify((new Random()).nextInt(), notification);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
            final boolean isForeground;
            final boolean shouldLaunchingIntent;

            final Bundle extras = intent.getExtras();

            preferences = this.getSharedPreferences("CysaviaAPI", this.MODE_PRIVATE);
            actionWebViewUrl = preferences.getString(actionWebViewKey, null);

            if (extras == null)
                return;
            if (extras.containsKey("mpcuEfectivo")){
                final String payment = extras.getString("mpcuEfectivo");
                if(payment == null || payment.isEmpty())
                    return;

                final ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                final List<ActivityManager.RunningAppProcessInfo> processes = mngr.getRunningAppProcesses();

                // the app's own process is running
                boolean isInstalled = false;
                // isInstalled becomes true only when a running process's name equals the package
                // name exactly. A process whose name has a suffix, such as ":remote", does not
                // count.
                for(int i = 0; i < processes.size(); i++){
                    if(processes.get(i).processName.equals(getApplication().getPackageName())){
                        isInstalled = true;
                        break;
                    }
                }

                // shouldLaunchActivity and shouldLaunchingIntent both equal isInstalled. The
                // branches below therefore start the activity for a running, foreground process
                // and show a notification in every other case.
                final boolean shouldLaunchActivity = isInstalled;

                if(shouldLaunchActivity)
                {
                    // The call that takes the application comes before the no-argument
                    // Foreground.get() on the next line.
                    Foreground.get(getApplication());
                    isForeground = Foreground.get().isBackground()==false;
                }
                else isForeground = false;

                if (isInstalled)
                    shouldLaunchingIntent = true;
                else
                    shouldLaunchingIntent = false;

                if (shouldLaunchingIntent) {
                    if(isForeground) {
                        final Intent notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                        notificationIntent.putExtra("EXTRA_PAYMENT", payment);
                        // NEW_TASK is required to start an activity from a service context.
                        // CLEAR_TOP reuses a NotificationActivity already in the task by clearing
                        // the activities above it.
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(notificationIntent);
                    }
                    else
                        showNotification(payment);
                }
                else
                    showNotification(payment);
            }
        }

}
