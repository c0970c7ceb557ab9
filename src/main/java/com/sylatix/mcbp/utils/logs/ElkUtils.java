/*
 * Reads logging settings from a notification map and applies them to LoggerManager.
 * getLoggerActivationFromNotification takes the on or off flag from key "a" and
 * getLoggerLevelFromNotification takes the level letter from key "n"; their results are meant for
 * manageLogNotificacion, which stores the flag and turns the letter into the level name
 * LoggerManager uses.
 */
package com.sylatix.mcbp.utils.logs;

import android.content.Context;

import es.welnoria.logger.transport.LoggerManager;

import java.util.Map;

public class ElkUtils {
    private final static String INTERNAL_LOG_LEVEL_ERROR = "ERROR";
    private final static String INTERNAL_LOG_LEVEL_WARN = "WARN";
    private final static String INTERNAL_LOG_LEVEL_INFO = "INFO";
    private final static String INTERNAL_LOG_LEVEL_DEBUG = "DEBUG";
    public final static String LOG_LEVEL_ERROR = "e";
    public final static String LOG_LEVEL_WARN = "w";
    public final static String LOG_LEVEL_INFO = "i";
    public final static String LOG_LEVEL_DEBUG = "d";
    public final static int LOG_ACTIVATION_TRUE = 1;
    public final static int LOG_ACTIVATION_FALSE = 0;

    /**
     * Returns 0 when key "a" is missing. The value is parsed as an int, so "1" gives 1 and a
     * non-numeric value throws NumberFormatException.
     */
    public static int getLoggerActivationFromNotification(Map<String, Object> notification) {
        int ret = LOG_ACTIVATION_FALSE;
        Object logActivation = notification.get("a");
        if (logActivation != null) {
            ret = Integer.parseInt(logActivation.toString()); //Activacion(1)/Desactivación(0) Del Log
        }
        return ret;
    }

    /**
     * Returns "e", the error level, when key "n" is missing; any other value is returned as its
     * string form without checking.
     */
    public static String getLoggerLevelFromNotification(Map<String, Object> notification) {
        String ret = LOG_LEVEL_ERROR;

        Object logLevel = notification.get("n");
        if (logLevel != null)
            ret = logLevel.toString();              //Nivel de logs (e:Error, w:Warning, i:Info, d:Debug)
        return ret;
    }

    /**
     * The level goes through a number first: "w" becomes 1, which selects WARN.
     */
    public static void manageLogNotificacion(Context context, int logActivation, String logLevel) {
        int log_level_value = -1;

        // Activation is stored before the level is examined, so it takes effect even when the
        // letter is not recognised.
        LoggerManager.getInstance().setActivationLog(context, logActivation);

        // A null level throws NullPointerException from this string switch, after activation has
        // already been set.
        switch (logLevel) {
            case ElkUtils.LOG_LEVEL_ERROR:
                log_level_value = 0;
                break;
            case ElkUtils.LOG_LEVEL_WARN:
                log_level_value = 1;
                break;
            case ElkUtils.LOG_LEVEL_INFO:
                log_level_value = 2;
                break;
            case ElkUtils.LOG_LEVEL_DEBUG:
                log_level_value = 3;
                break;
            // An unknown letter keeps the value -1, which matches no case below, so the current
            // log mode is left unchanged.
            default:
                break;
        }
        switch (log_level_value) {
            case 0:
                LoggerManager.getInstance().setLogMode(context, INTERNAL_LOG_LEVEL_ERROR);
                break;
            case 1:
                LoggerManager.getInstance().setLogMode(context, INTERNAL_LOG_LEVEL_WARN);
                break;
            case 2:
                LoggerManager.getInstance().setLogMode(context, INTERNAL_LOG_LEVEL_INFO);
                break;
            case 3:
                LoggerManager.getInstance().setLogMode(context, INTERNAL_LOG_LEVEL_DEBUG);
                break;
        }
    }
}
