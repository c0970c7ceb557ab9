/*
 * Static device helpers that read the Android ID, compare the platform API level, check whether
 * the app's manifest requests a permission, and poll the telephony service for the device id.
 */
package es.obvatro.mpa.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

public class DeviceInfo2 {
    private final static Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);

    public static String getAndroidId(Context paramContext) {
        return Settings.Secure.getString(paramContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isSdkAbove(int targetSdkVersion) {
        // Strictly greater: isSdkAbove(28) is false on API 28 and true from API 29.
        return Build.VERSION.SDK_INT > targetSdkVersion;
    }

    /**
     * Checks only the permissions the manifest requests, not whether they were granted; any lookup
     * error is logged and yields false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String requestedPermission : packageInfo.requestedPermissions) {
                    if (requestedPermission.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error2( "iPIAM: " + e.getMessage() );
            e.printStackTrace();
        }
        return false;
    }

    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = null;

        // Polls the device id for at most 5 seconds
        long now = System.currentTimeMillis();
        // Retries straight away without sleeping; once more than 5000 ms have passed, the last
        // result, possibly null, is returned.
        while (imei == null) {
            imei = telephonyManager.getDeviceId();
            if (System.currentTimeMillis() - now > 5000)
                break;
        }
        return imei;
    }
}
