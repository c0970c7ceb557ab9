/*
 * Provides a shared factory that builds Logger instances, reading debug mode from the app's
 * default shared preferences on every getLogger call. It also holds a static version string.
 */
package com.cysavia.nativeextension.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LoggerFactory {

    private static LoggerFactory INSTANCE = null;
    private static String sVersion;

    public static void setInstance(LoggerFactory instance) {
        INSTANCE = instance;
    }

    /**
     * The factory is created on first use unless setInstance supplied one. Creation is not
     * synchronized.
     */
    public static LoggerFactory getInstance() {

        if(INSTANCE == null) {
            INSTANCE = new LoggerFactory();
        }
        return INSTANCE;
    }

    public Logger getLogger(String tag, Context context) {
        return new Logger(tag, isDebugMode(context));
    }

    public static String getVersion(){
        return sVersion;
    }

    public static void setVersion(String version){
        sVersion = version;
    }

    /**
     * A missing key means false. Any exception while reading preferences also yields false, so
     * logging stays off rather than failing.
     */
    private boolean isDebugMode(Context context){
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPref.getBoolean("PREFERENCE_DEBUG_MODE", false);
        }catch (Exception e) {
            return false;
        }
    }
}
