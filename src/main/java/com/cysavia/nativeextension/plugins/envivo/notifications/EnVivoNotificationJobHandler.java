/*
 * The JobService counterpart of EnVivoNotificationHandler, run for jobs scheduled by
 * EnVivoNotificationBroadcastReceiver. onStartJob reads "ecu" from the job extras and applies the
 * same running-process and Foreground checks. It then either starts NotificationV200Activity or
 * posts a notification. On API 26+ notifications use channel "2", created lazily and cached in the
 * notificationManager and channel fields. Below that, a channel-less builder shows fixed resource
 * text. The job always calls jobFinished without reschedule before onStartJob returns.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.envivo.R;

import java.util.List;
import java.util.Random;

public class EnVivoNotificationJobHandler extends JobService {

    private final String urlKey = "notificacionURL";

    private final String actionKey = "notificationActionWebView";

    private static final String TAG = EnVivoNotificationHandler.class.getName();

    /**
     * This is the name the user sees for the channel in system settings.
     */
    private static final CharSequence CHANNEL_NAME = "EnVivo";
    private NotificationManager notificationManager;
    /**
     * Stays null until createChannel runs. The showNotification O branch uses it to decide whether
     * notificationManager is set up yet.
     */
    private NotificationChannel channel;

    public EnVivoNotificationJobHandler() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * The null check makes this run once per service instance. NotificationChannel exists only
     * from API 26, and every call site is inside an API 26+ (O) check. Re-creating an existing
     * channel id with the same values does nothing.
     */
    private void createChannel() {
        if (channel == null) {
            // initialize channel
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            channel = new NotificationChannel("2", CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showNotification(String payload) {
        // This truncated clock value is both the PendingIntent request code and, on O+, the
        // notification id. Notifications posted at different milliseconds do not replace each
        // other.
        int reqCode = (int) System.currentTimeMillis();
        NotificationPayload notificationPayload = NotificationPayload.parse(payload);
        Intent myIntent = new Intent(getApplicationContext(), NotificationV200Activity.class);
        myIntent.putExtra("EXTRA_PAYMENT", payload);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), reqCode, myIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // From O on, the parsed alert becomes the body and the channel id is required. Below O,
        // the body is the fixed resource string and the payload is only forwarded to the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "2")
                    .setSmallIcon(R.drawable.cysavia_envivo_ic_notification)
                    .setAutoCancel(true)
                    .setPriority(3)
                    .setVibrate(new long[]{200, 50, 200})
                    .setContentTitle(getAppName(getApplicationContext()))
                    .setContentText(notificationPayload.getAlert());
            notification.setContentIntent(pendingIntent);
            notification.setVisibility(0);
            // "msg" is the value of NotificationCompat.CATEGORY_MESSAGE.
            notification.setCategory("msg");

            Notification notif = notification.build();

            // When channel is null, notificationManager may be null too, so createChannel must run
            // before notify.
            if (channel != null) {
                notificationManager.notify(reqCode, notif);
            } else {
                createChannel();
                notificationManager.notify(reqCode, notif);
            }
        } else {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.cysavia_envivo_ic_notification)
                    .setAutoCancel(true)
                    .setPriority(3)
                    .setVibrate(new long[]{200, 50, 200})
                    .setContentTitle(getAppName(getApplicationContext()))
                    .setContentText(getApplicationContext().getString(R.string.cysavia_envivo_notification_text));
            notification.setContentIntent(pendingIntent);


            // This local NotificationManagerCompat hides the field of the same name, which is only
            // set on API 26+.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            Random random = new Random();
            int id = random.nextInt();
            notificationManager.notify(id, notification.build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // Creating the channel up front means it exists before any notification is built in this
        // job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        String ecu;
        // JobScheduler exists only from API 21 (LOLLIPOP), so this branch runs whenever the job
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            PersistableBundle persistableBundle = params.getExtras();
            // Returning false here tells the system the job needs no further work. jobFinished is
            // skipped on this path.
            if (persistableBundle == null)
                return false;
            else if (persistableBundle.containsKey("ecu")) {
                ecu = persistableBundle.getString("ecu");
                if (ecu != null && !ecu.isEmpty()) {

                    ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                    boolean isInForeground = false;

                    for (int i = 0; i < procInfos.size(); i++) {
                        if (procInfos.get(i).processName.equals(getApplication().getPackageName())) {
                            isInForeground = true;
                            break;
                        }
                    }

                    if(isInForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                        Foreground.get(getApplication());

                        // As in EnVivoNotificationHandler, the activity is launched directly only
                        // when the app is running and not in the background. Every other case
                        // posts a notification.
                        if(!Foreground.get().isBackground()) {
                            Intent myIntent = new Intent(getApplicationContext(), NotificationV200Activity.class);
                            myIntent.putExtra("EXTRA_PAYMENT", ecu);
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

        // All work runs synchronously before this point. jobFinished(false) therefore marks the
        // job done without reschedule, and the true return follows it.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true;
    }
}
