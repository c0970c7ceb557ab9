/*
 * Job counterpart of the IntentService handler, run by JobScheduler with the extras that the
 * broadcast receiver copied. On API 26 and later, onStartJob first makes sure the notification
 * channel exists. It then parses "data", applies the same running-process and Foreground check,
 * and either starts the dialog activity or calls showNotification. The channel and
 * NotificationManager fields are shared by createChannel and showNotification, so createChannel
 * has to run before a notification is posted on the channel path. The job is marked finished
 * before onStartJob returns.
 */
package com.cysavia.nativeextension.plugins.services.notifications;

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
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.services.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job scheduled by CysaviaNotificationBroadcastReceiver. It reads the "data" JSON from the job
 * extras and makes the same dialog-or-notification choice as CysaviaNotificationHandler.
 */
public class CysaviaNotificationJobHandler extends JobService {
    private static final String TAG = CysaviaNotificationJobHandler.class.getName();
    /**
     * Channel id and display name used for every notification this service posts on API 26 and
     * later.
     */
    private static final String CHANNEL_ID = "1";
    private static final CharSequence channelName = "Acme";
    private NotificationManager notificationManager;
    /**
     * Cached per service instance. createChannel registers the channel at most once per instance,
     * and showNotification checks the same field.
     */
    private NotificationChannel channel = null;

    public static String getAppLabel(Context pContext) {
        ApplicationInfo applicationInfo = pContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : pContext.getString(stringId);
    }

    /**
     * On the first call, looks up the NotificationManager and registers a channel at default
     * importance. Later calls find the channel field set and do nothing, so notificationManager is
     * only valid after this has run once.
     */
    private void createChannel() {
        if (channel == null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * On API 26 and later the notification goes through the channel with a millisecond-based id,
     * so several can be shown at once. On older platforms it is posted with the fixed id 0, so
     * each new notification replaces the previous one.
     */
    private void showNotification(String alert, String operacion) {
        int uniqueNotificationId = (int) System.currentTimeMillis();
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.putExtra("alert", alert);
        intent.putExtra("operacion", operacion);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), uniqueNotificationId, intent, flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Priority 2 equals PRIORITY_MAX, the same priority the older-platform branch sets by
            // name.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_cysavia_notification)
                    .setAutoCancel(true)
                    .setPriority(2)
                    .setVibrate(new long[] {200, 50, 200})
                    .setContentTitle(getAppLabel(getApplicationContext()))
                    .setContentText(alert);
            builder.setChannelId(CHANNEL_ID);
            builder.setContentIntent(pendingIntent);
            // 0 is VISIBILITY_PRIVATE, so the lock screen shows the notification without its text.
            builder.setVisibility(0);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

            Notification notification = builder.build();
            // The channel is normally already set by onStartJob. The else branch creates it on
            // demand before posting, because notify needs notificationManager.
            if (channel != null) {
                notificationManager.notify(uniqueNotificationId, notification);
            } else {
                createChannel();
                notificationManager.notify(uniqueNotificationId, notification);
            }
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_cysavia_notification)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrate(new long[] {200, 50, 200})
                    .setContentTitle(getAppLabel(getApplicationContext()))
                    .setContentText(alert);
            builder.setContentIntent(pendingIntent);
            NotificationManagerCompat.from(CysaviaNotificationJobHandler.this).notify(0, builder.build());
        }
    }

    public CysaviaNotificationJobHandler() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParams) {
        new StringBuilder().append("onStartJob: a las ").append(System.currentTimeMillis());
        // The channel must exist before showNotification can post on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        // All the parsing, decision and posting below runs only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PersistableBundle pb = jobParams.getExtras();
            if (pb.containsKey("data")) {
                try {
                    String data = pb.getString("data");
                    if (data != null && !data.isEmpty()) {
                        JSONObject pObject = new JSONObject(data);

                        String alert = pObject.getString("alert");
                        String operacion = pObject.getString("operacion");

                        boolean IsInBackground = true;

                        boolean inMyForeground = false;
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                        // Same check as the IntentService handler: the process name must equal the
                        // package name exactly. The Foreground helper then decides between dialog
                        // and notification.
                        for (int i = 0; i < processInfos.size(); i++) {
                            if (processInfos.get(i).processName.equals(getApplication().getPackageName())) {
                                inMyForeground = true;
                                break;
                            }
                        }

                        if (inMyForeground && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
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
                            notificacionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(notificacionIntent);
                        } else {
                            showNotification(alert, operacion);
                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "alert" or "operacion" key is logged, and the
                    // job still finishes below.
                    Log.e(TAG, "Could not read notification data from job extras", e);
                }

            }
            Intent service = new Intent(getApplicationContext(), CysaviaNotificationBroadcastReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(getApplicationContext(),
                        CysaviaNotificationBroadcastReceiver.class));
            } else {
                getApplicationContext().startService(service);
            }
        }
        // All work has already been done synchronously on the main thread. jobFinished with false
        // marks the job done without a reschedule.
        jobFinished(jobParams, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it stops the job early.
        return true;
    }
}
