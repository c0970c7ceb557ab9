/*
 * An IntentService that handles each intent whose extras carry a non-empty "vcu" string. It either
 * opens NotificationActivity directly or posts a notification that opens it later. The activity is
 * started directly only when a process whose name equals the package name is running and
 * Foreground reports that it is not in the background. In every other case a notification is
 * posted. Both paths pass the string unchanged as the EXTRA_PAYMENT extra.
 */
package com.cysavia.nativeextension.plugins.vini.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.vini.R;

import java.util.List;
import java.util.Random;

public class ViniNotificationHandler extends IntentService {
  private static final String TAG = ViniNotificationHandler.class.getName();
  public ViniNotificationHandler() {
    super(TAG);
  }

  /**
   * Uses the label resource when the app has one, and falls back to the plain nonLocalizedLabel
   * when labelRes is 0.
   */
  public static String getAppName(Context c) {
    ApplicationInfo applicationInfo = c.getApplicationInfo();
    int stringId = applicationInfo.labelRes;
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : c.getString(stringId);
  }

  private void showNotification(final String vcu) {
    // The millisecond clock truncated to int serves as the PendingIntent request code, so
    // notifications posted at different times get separate PendingIntents. FLAG_UPDATE_CURRENT
    // refreshes the extras if a code repeats.
    int uniqueInt = (int) System.currentTimeMillis();
    Intent showIntent = new Intent(getApplicationContext(), NotificationActivity.class);
    showIntent.putExtra("EXTRA_PAYMENT", vcu);
    showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), uniqueInt, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext())
      .setSmallIcon(R.drawable.cysavia_vini_ic_notification)
      .setAutoCancel(true)
      .setPriority(3)
      .setVibrate(new long[]{ 200, 50, 200 })
      .setContentTitle(getAppName(getApplicationContext()))
      .setContentText(getApplicationContext().getString(R.string.cysavia_vini_notification_text));

    b.setContentIntent(contentIntent);

    // A random id keeps each notification separate instead of replacing an earlier one.
    NotificationManagerCompat.from(this).notify((new Random()).nextInt(), b.build());
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle bundle = intent.getExtras();
    if (bundle == null) {
      return;
    }

    if (bundle.containsKey("vcu")) {
      String vcu = bundle.getString("vcu");
      if (vcu != null && !vcu.isEmpty()) {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        boolean appRunning = false;
        for (int j = 0; j < procList.size(); j++)
        {
          ActivityManager.RunningAppProcessInfo procInfo = procList.get(j);
          // Only a process named exactly after the package counts as running. A process with a
          // suffixed name does not match.
          if (procInfo.processName.equals(getApplication().getPackageName()))
          {
            appRunning = true;
            break;
          }
        }

        if (appRunning) {
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            showNotification(vcu);
          else {
            // Foreground.get is called with the application before the no-argument get() reads the
            // instance.
            Foreground.get(getApplication());
            Foreground foreground = Foreground.get();
            boolean isBackground = foreground.isBackground();
            if (!isBackground) {
              Intent showIntent = new Intent(getApplicationContext(), NotificationActivity.class);
              showIntent.putExtra("EXTRA_PAYMENT", vcu);
              showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(showIntent);
            }
            else {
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
}
