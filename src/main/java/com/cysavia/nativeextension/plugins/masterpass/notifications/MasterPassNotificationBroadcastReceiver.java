/*
 * Turns an incoming broadcast into a JobScheduler job instead of handling it in onReceive. The
 * intent's extras are copied into a PersistableBundle and attached to the job, which
 * MasterPassNotificationEfectivoJobHandler or MasterPassNotificationJobHandler then reads. Job ids
 * come from the counter NotificationsPlugin.nextJobId, which is shared with other code. Any
 * exception thrown while building or scheduling the job is caught, and its message is logged under
 * the "MasterPass-notifications" tag.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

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

import java.util.Set;

public class MasterPassNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Copies only values of types that a PersistableBundle accepts; other types, such as a nested
     * plain Bundle or a Parcelable, are left out without notice. Returns null below API 22, where
     * boolean values and boolean arrays cannot be stored, and also on a ClassCastException.
     */
    private PersistableBundle toPersistableBundle(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                PersistableBundle pb = new PersistableBundle();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object value = bundle.get(key);
                    if (value instanceof PersistableBundle)
                        pb.putPersistableBundle(key, (PersistableBundle) value);
                    else if (value instanceof String)
                        pb.putString(key, (String) value);
                    else if (value instanceof String[])
                        pb.putStringArray(key, (String[]) value);
                    else if (value instanceof Boolean)
                        pb.putBoolean(key, (Boolean) value);
                    else if (value instanceof boolean[])
                        pb.putBooleanArray(key, (boolean[]) value);
                    else if (value instanceof Double)
                        pb.putDouble(key, (Double) value);
                    else if (value instanceof double[])
                        pb.putDoubleArray(key, (double[]) value);
                    else if (value instanceof Integer)
                        pb.putInt(key, (Integer) value);
                    else if (value instanceof int[])
                        pb.putIntArray(key, (int[]) value);
                    else if (value instanceof Long)
                        pb.putLong(key, (Long) value);
                    else if (value instanceof long[])
                        pb.putLongArray(key, (long[]) value);
                }
                return pb;
            }
            catch (ClassCastException e) {
                return null;
            }
        }
        else
            return null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try{
            final JobInfo.Builder builder;
            // An "mpcuEfectivo" extra routes to the efectivo job and anything else to the general
            // job. Each schedule takes its own job id, so a new one does not replace a pending one.
            if(intent.getExtras().containsKey("mpcuEfectivo"))
                builder = new JobInfo.Builder(NotificationsPlugin.nextJobId.getAndIncrement(), new ComponentName(context, MasterPassNotificationEfectivoJobHandler.class));
            else
                builder = new JobInfo.Builder(NotificationsPlugin.nextJobId.getAndIncrement(), new ComponentName(context, MasterPassNotificationJobHandler.class));
            // A minimum latency of 1 * 1000 ms and an override deadline of 3 * 1000 ms let the job
            // start after one second. The scheduler must run it by three seconds even if its other
            // constraints are not met.
            builder.setMinimumLatency(1 * 1000);
            builder.setOverrideDeadline(3 * 1000);
            builder.setRequiresCharging(false);
            // Below API 22 toPersistableBundle returns null, and that null is what setExtras
            // receives here.
            builder.setExtras(toPersistableBundle(intent.getExtras()));
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
        catch(final Exception e){
            // An intent with no extras makes containsKey throw a NullPointerException. The
            // exception lands here and is only logged, so no job is scheduled.
            LoggerFactory.getInstance().getLogger("MasterPass-notifications", context).e(e.getMessage());
        }
    }
}
