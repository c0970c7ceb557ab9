/*
 * Captures a snapshot of the Android device, the installed app and two stored routing settings
 * when it is constructed, and flattens it into a string map keyed by short web-service property
 * names through toMap. The constructor reads Build constants, display metrics, the secure device
 * identifier, the package version and two preference stores. Callers can then read fields or
 * override most of them with setters before calling toMap, which turns null values into empty
 * strings. The two routing entries are added only when they hold a usable value.
 */
package com.cysavia.nativeextension.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cysavia.nativeextension.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo
{
    // region "Web Service properties"

    public static final String WEB_SERVICE_PROPERTY_MOB_NB = "MobNb";

    public static final String WEB_SERVICE_PROPERTY_DVC_TYPE = "DvcType";

    public static final String WEB_SERVICE_PROPERTY_DVC_OS = "DvcOS";

    public static final String WEB_SERVICE_PROPERTY_DVC_OS_VSN = "DvcOSVsn";

    public static final String WEB_SERVICE_PROPERTY_DVC_BRND = "DvcBrnd";

    public static final String WEB_SERVICE_PROPERTY_DVC_MDL = "DvcMdl";

    public static final String WEB_SERVICE_PROPERTY_DVC_SC_HG = "DvcScHg";

    public static final String WEB_SERVICE_PROPERTY_DVC_SC_WD = "DvcScWd";

    public static final String WEB_SERVICE_PROPERTY_DVC_SC_SDTY = "DvcScDsty";

    public static final String WEB_SERVICE_PROPERTY_DVC_ID = "DvcId";

    public static final String WEB_SERVICE_PROPERTY_EAL_APP_VSN = "ealAppVsn";

    public static final String WEB_SERVICE_PROPERTY_NFT_TKN = "NtfTkn";

    public static final String WEB_SERVICE_PROPERTY_BWSR_TP = "BwsrTp";

    public static final String WEB_SERVICE_PROPERTY_BWSR_VSN = "BwsrVsm";

    /**
     * These two keys are the same strings the constructor uses to read the routing values from
     * default preferences, so a value is read and sent under one name.
     */
    public static final String WEB_SERVICE_PROPERTY_ROUTE_PAGES = "ealFrtPagRte";

    public static final String WEB_SERVICE_PROPERTY_ROUTE_ENVIORONMENT = "ealFrtPagEnv";

    // endregion

    private String mobileNumber;

    private String deviceType;

    private String deviceOS;

    private String deviceOsVersion;

    private String deviceBrand;

    private String deviceModel;

    private String screenHeight;

    private String screenWidth;

    private String screenDensity;

    private String deviceId;

    private String cysaviaAppVersion;

    private String notificationToken;

    private String browserType;

    private String browserVersion;

    private String routeFrontPages;

    /**
     * Has neither getter nor setter, so its value comes only from the preference read in the
     * constructor and is used only by toMap.
     */
    private String routeEnvironment;

    public DeviceInfo(Context context)
    {
        this.mobileNumber = "NOTPROVIDED";
        // The isTablet boolean is resolved through the resource system, so it can differ by device
        // configuration. A false value yields the Spanish label "Móvil" rather than "Tablet".
        this.deviceType = context.getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Móvil";
        this.deviceOS = "ANDROID";
        this.deviceOsVersion = Build.VERSION.RELEASE;
        this.deviceBrand = Build.BRAND;
        this.deviceModel = Build.MODEL;
        // The metrics reflect the display at construction time, so the reported size follows the
        // orientation. For example, a 1080 by 2340 phone held upright gives height "2340" and
        // width "1080", and the two are swapped in landscape.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = String.valueOf(metrics.heightPixels);
        this.screenWidth = String.valueOf(metrics.widthPixels);
        // densityDpi is a dots-per-inch value such as 480, stored as "480", not a scale factor
        // such as 3.0.
        this.screenDensity = String.valueOf(metrics.densityDpi);
        // Should this lookup return null, toMap still sends the DvcId key with an empty value.
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try
        {
            // Flags of 0 request no extra package details, since only versionName is needed. A
            // null versionName is also sent as an empty string by toMap.
            this.cysaviaAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The request can still be built when the lookup fails; the app version is then sent
            // empty.
            this.cysaviaAppVersion = "";
        }
        // Reads the private "CysaviaAPI" file, not the default preferences used below. Until a token
        // is stored under "gcmToken", the same "NOTPROVIDED" placeholder as the mobile number is
        // sent.
        this.notificationToken = context.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE).getString("gcmToken", "NOTPROVIDED");
        // Fixed defaults that toMap sends unless setBrowserType or setBrowserVersion is called
        // first.
        this.browserType = "Chrome";
        this.browserVersion = "";
        // Both routing values default to "" when absent. toMap treats "" as unset and leaves the
        // matching key out of the map.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.routeFrontPages = pref.getString("ealFrtPagRte", "");
        this.routeEnvironment = pref.getString("ealFrtPagEnv", "");
    }

    public String getBrowserType()
    {
        return this.browserType;
    }

    public String getBrowserVersion()
    {
        return this.browserVersion;
    }

    public String getDeviceBrand()
    {
        return this.deviceBrand;
    }

    public String getDeviceId()
    {
        return this.deviceId;
    }

    public String getDeviceModel()
    {
        return this.deviceModel;
    }

    public String getDeviceOS()
    {
        return this.deviceOS;
    }

    public String getDeviceOsVersion()
    {
        return this.deviceOsVersion;
    }

    public String getDeviceType()
    {
        return this.deviceType;
    }

    public String getCysaviaAppVersion()
    {
        return this.cysaviaAppVersion;
    }

    public String getMobileNumber()
    {
        return this.mobileNumber;
    }

    public String getNotificationToken()
    {
        return this.notificationToken;
    }

    public String getRouteFrontPages()
    {
        return this.routeFrontPages;
    }

    public String getScreenDensity()
    {
        return this.screenDensity;
    }

    public String getScreenHeight()
    {
        return this.screenHeight;
    }

    public String getScreenWidth()
    {
        return this.screenWidth;
    }

    public void setBrowserType(String browserType)
    {
        this.browserType = browserType;
    }

    public void setBrowserVersion(String browserVersion)
    {
        this.browserVersion = browserVersion;
    }

    public void setDeviceBrand(String deviceBrand)
    {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOS(String deviceOS)
    {
        this.deviceOS = deviceOS;
    }

    public void setDeviceOsVersion(String deviceOsVersion)
    {
        this.deviceOsVersion = deviceOsVersion;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setCysaviaAppVersion(String cysaviaAppVersion)
    {
        this.cysaviaAppVersion = cysaviaAppVersion;
    }

    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    public void setNotificationToken(String notificationToken)
    {
        this.notificationToken = notificationToken;
    }

    public void setRouteFrontPages(String routeFrontPages)
    {
        this.routeFrontPages = routeFrontPages;
    }

    public void setScreenDensity(String screenDensity)
    {
        this.screenDensity = screenDensity;
    }

    public void setScreenHeight(String screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth)
    {
        this.screenWidth = screenWidth;
    }

    /**
     * Builds a new HashMap on each call, so callers can change the result without touching this
     * object, and the key order is not defined. The fourteen keys above always appear, with "" in
     * place of null.
     */
    public Map<String, String> toMap()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put(WEB_SERVICE_PROPERTY_MOB_NB, this.mobileNumber == null ? "" : mobileNumber);
        map.put(WEB_SERVICE_PROPERTY_DVC_TYPE, this.deviceType == null ? "" : deviceType);
        map.put(WEB_SERVICE_PROPERTY_DVC_OS, this.deviceOS == null ? "" : deviceOS);
        map.put(WEB_SERVICE_PROPERTY_DVC_OS_VSN, this.deviceOsVersion == null ? "" : deviceOsVersion);
        map.put(WEB_SERVICE_PROPERTY_DVC_BRND, this.deviceBrand == null ? "" : deviceBrand);
        map.put(WEB_SERVICE_PROPERTY_DVC_MDL, this.deviceModel == null ? "" : deviceModel);
        map.put(WEB_SERVICE_PROPERTY_DVC_SC_HG, this.screenHeight == null ? "" : screenHeight);
        map.put(WEB_SERVICE_PROPERTY_DVC_SC_WD, this.screenWidth == null ? "" : screenWidth);
        map.put(WEB_SERVICE_PROPERTY_DVC_SC_SDTY, this.screenDensity == null ? "" : screenDensity);
        map.put(WEB_SERVICE_PROPERTY_DVC_ID, this.deviceId == null ? "" : deviceId);
        map.put(WEB_SERVICE_PROPERTY_EAL_APP_VSN, this.cysaviaAppVersion == null ? "" : cysaviaAppVersion);
        map.put(WEB_SERVICE_PROPERTY_NFT_TKN, this.notificationToken == null ? "" : notificationToken);
        map.put(WEB_SERVICE_PROPERTY_BWSR_TP, this.browserType == null ? "" : browserType);
        map.put(WEB_SERVICE_PROPERTY_BWSR_VSN, this.browserVersion == null ? "" : browserVersion);
        // The "".equals form also accepts null. For example, a null routeFrontPages passes this
        // test and the inner check then sends the key with "". Only an exact "" leaves the key
        // out.
        if (!"".equals(this.routeFrontPages))
        {
            map.put(WEB_SERVICE_PROPERTY_ROUTE_PAGES, this.routeFrontPages == null ? "" : routeFrontPages);
        }
        // Here "NONE" is treated as unset just like "". For example, a stored "DEV" is sent under
        // ealFrtPagEnv, while "NONE" or "" leaves the key out.
        if (!this.routeEnvironment.equals("") && !this.routeEnvironment.equals("NONE"))
        {
            map.put(WEB_SERVICE_PROPERTY_ROUTE_ENVIORONMENT, this.routeEnvironment == null ? "" : routeEnvironment);
        }
        return (map);
    }
}
