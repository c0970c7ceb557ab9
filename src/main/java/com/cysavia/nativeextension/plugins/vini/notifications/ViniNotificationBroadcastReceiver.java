/*
 * Receives a broadcast and hands its extras to ViniNotificationJobHandler as a scheduled job
 * instead of acting on them in the receiver. The extras are first copied into a PersistableBundle,
 * the type JobInfo.Builder.setExtras takes. The job is set to run between one and three seconds
 * later. Any exception while scheduling is logged through the "Vini-notifications" logger and then
 * dropped.
 */
package com.cysavia.nativeextension.plugins.vini.notifications;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.cysavia.nativeextension.logger.LoggerFactory;
import com.cysavia.nativeextension.plugins.notifications.NotificationsPlugin;

import java.util.Iterator;

public class ViniNotificationBroadcastReceiver extends BroadcastReceiver {

  /**
   * Copies only values of the types tested below, and values of any other type are left out
   * without notice. Returns null below API 22, where the boolean putters used here are
   * unavailable, and also on a ClassCastException. A null bundle makes keySet throw, and that
   * exception reaches the catch in onReceive.
   */
  private PersistableBundle toPersistableBundle(Bundle bundle)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      try
      {
        PersistableBundle p = new PersistableBundle();
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext())
        {
          String k = it.next();
          Object v = bundle.get(k);
          if (v instanceof PersistableBundle)
            p.putPersistableBundle(k, (PersistableBundle)v);
          else if (v instanceof String)
            p.putString(k, (String)v);
          else if (v instanceof String[])
            p.putStringArray(k, (String[])v);
          else if (v instanceof Boolean)
            p.putBoolean(k, (Boolean)v);
          else if (v instanceof boolean[])
            p.putBooleanArray(k, (boolean[])v);
          else if (v instanceof Double)
            p.putDouble(k, (Double)v);
          else if (v instanceof double[])
            p.putDoubleArray(k, (double[])v);
          else if (v instanceof Integer)
            p.putInt(k, (Integer)v);
          else if (v instanceof int[])
            p.putIntArray(k, (int[])v);
          else if (v instanceof Long)
            p.putLong(k, (Long)v);
          else if (v instanceof long[])
            p.putLongArray(k, (long[])v);
        }
        return p;
      }
      catch (ClassCastException ex)
      {
        // Carry on...
      }
    }
    return null;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      ComponentName jobService = new ComponentName(context, ViniNotificationJobHandler.class);
      // Every broadcast uses its own job id, so a pending job is not replaced by a newer one.
      JobInfo.Builder builder = new JobInfo.Builder(NotificationsPlugin.nextJobId.getAndIncrement(), jobService);
      builder.setMinimumLatency(1000); // 1s
      // The override deadline forces the job to start by 3 s even if the scheduler would otherwise
      // wait, and charging is explicitly not required.
      builder.setOverrideDeadline(3 * 1000); // 3s
      builder.setRequiresCharging(false);

      PersistableBundle p = toPersistableBundle(intent.getExtras());
      builder.setExtras(p);

      JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      JobInfo myJobInfo = builder.build();
      scheduler.schedule(myJobInfo);
    } catch (Exception e) {
      LoggerFactory.getInstance().getLogger("Vini-notifications", context).e(e.getMessage());
    }
  }
}
