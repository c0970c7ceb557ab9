/*
 * A JobService, run by the job that ViniNotificationBroadcastReceiver schedules, that reads a
 * "vcu" string from the job extras. It then either opens NotificationActivity directly or posts a
 * notification, under the same rule as ViniNotificationHandler: it starts the activity only when a
 * process named after the package is running and Foreground reports that it is not in the
 * background. On API 26 and above, notifications go through a channel with id "3", created at most
 * once per service instance. All the work happens synchronously inside onStartJob.
 */
package com.cysavia.nativeextension.plugins.vini.notifications;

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
import android.os.PersistableBundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.vini.R;

import java.util.List;
import java.util.Random;

public class ViniNotificationJobHandler extends JobService {
  private static final String TAG = ViniNotificationHandler.class.getName();

  /**
   * createChannel sets both fields together, so a null notificationChannel means this instance has
   * not created the channel yet.
   */
  private NotificationManager notificationManager;
  private NotificationChannel notificationChannel;
  private static final CharSequence channelName = "Vini";

  private void createChannel() {
    if (notificationChannel == null) {
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // The channel id "3" must match the id given to NotificationCompat.Builder in
      // showNotification.
      notificationChannel = new NotificationChannel("3", channelName, 3);
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  public static String getAppName(Context c) {

    ApplicationInfo applicationInfo = c.getApplicationInfo();
    int stringId = applicationInfo.labelRes;
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : c.getString(stringId);
  }

  private void showNotification(final String vcu) {
    // The millisecond clock truncated to int is used as the PendingIntent request code and, on API
    // 26 and above, also as the notification id.
    int uniqueInt = (int) System.currentTimeMillis();
    Intent showIntent = new Intent(getApplicationContext(), NotificationActivity.class);
    showIntent.putExtra("EXTRA_PAYMENT", vcu);
    showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), uniqueInt, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext(), "3")
        .setSmallIcon(R.drawable.cysavia_vini_ic_notification)
        .setAutoCancel(true)
        .setPriority(3)
        .setVibrate(new long[]{ 200, 50, 200 })
        .setContentTitle(getAppName(getApplicationContext()))
        .setContentText(getApplicationContext().getString(R.string.cysavia_vini_notification_text));

      b.setContentIntent(contentIntent);
      // Visibility 0 is NotificationCompat.VISIBILITY_PRIVATE, and this setting and the message
      // category apply only to the API 26+ notification.
      b.setVisibility(0);
      b.setCategory(NotificationCompat.CATEGORY_MESSAGE);

      Notification n = b.build();

      // Both branches post the notification. The else branch first creates the channel, which also
      // sets notificationManager before it is used.
      if (notificationChannel != null) {
        notificationManager.notify(uniqueInt, n);
      }
      else {
        createChannel();
        notificationManager.notify(uniqueInt, n);
      }
    }
    else {
      // Below API 26 no channel is needed, and the notification gets a random id, as in
      // ViniNotificationHandler.
      NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext())
        .setSmallIcon(R.drawable.cysavia_vini_ic_notification)
        .setAutoCancel(true)
        .setPriority(3)
        .setVibrate(new long[]{ 200, 50, 200 })
        .setContentTitle(getAppName(getApplicationContext()))
        .setContentText(getApplicationContext().getString(R.string.cysavia_vini_notification_text));

      b.setContentIntent(contentIntent);

      NotificationManagerCompat.from(this).notify((new Random()).nextInt(), b.build());
    }
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    // The channel is created up front on API 26 and above, so it exists before either path can
    // post a notification.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      createChannel();
    }

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      PersistableBundle bundle = params.getExtras();
      // Null extras end the job at once, and returning false tells the scheduler that no work is
      // still pending.
      if (bundle == null) {
        return false;
      }

      if (bundle.containsKey("vcu")) {
        String vcu = bundle.getString("vcu");
        if (vcu != null && !vcu.isEmpty()) {
          ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
          List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
          boolean appRunning = false;
          for (int j = 0; j < procList.size(); j++) {
            ActivityManager.RunningAppProcessInfo procInfo = procList.get(j);
            if (procInfo.processName.equals(getApplication().getPackageName())) {
              appRunning = true;
              break;
            }
          }

          if (appRunning) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
              showNotification(vcu);
            else {
              Foreground.get(getApplication());
              Foreground foreground = Foreground.get();
              boolean isBackground = foreground.isBackground();
              if (!isBackground) {
                Intent showIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                showIntent.putExtra("EXTRA_PAYMENT", vcu);
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(showIntent);
              } else {
                showNotification(vcu);
              }
            }
          }
          else {
            showNotification(vcu);
          }
        }
      }
    }

    // jobFinished is called before returning because all the work above is already done. Passing
    // false asks the scheduler not to reschedule the job.
    jobFinished(params, false);
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {

    // Returning true asks the scheduler to reschedule the job if it is stopped early.
    return true;
  }
}
