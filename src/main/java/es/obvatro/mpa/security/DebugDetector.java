/*
 * Static checks for a debuggable build, an attached debugger and the global ADB setting;
 * isDebugEnvironment is true when either of the first two holds.
 */
package es.obvatro.mpa.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

public class DebugDetector {

    private static boolean isDebuggerAttached()
    {
        return android.os.Debug.isDebuggerConnected();
    }

    public static boolean isDebugEnvironment(Context context)
    {
        return isDebuggable(context) || isDebuggerAttached();
    }

    /**
     * @return {@code true} if ADB is enabled
     */
    public static boolean isAdbEnabled(Context context) {
        // Uses default 0, so a missing setting counts as disabled and only the exact value 1
        // counts as enabled.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) == 1;
    }

    private static boolean isDebuggable(Context context)
    {
        int appFlags = context.getApplicationInfo().flags;
        return (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
