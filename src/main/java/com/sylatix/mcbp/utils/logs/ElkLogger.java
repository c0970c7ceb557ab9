/*
 * Sends log messages through the logging library's LoggerManager under a tag taken from the
 * owner's class name. Each call to log builds a fresh Elk record from the application context,
 * including the app id, Android id, bank name and device info, and hands it with a level name to
 * logToElk, which picks the matching LoggerManager method. The Logger2 methods map onto the level
 * constants, and debug2 first splits long text into pieces. Exceptions from the LoggerManager call
 * are printed, not passed to the caller.
 */
package com.sylatix.mcbp.utils.logs;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.welnoria.logger.transport.LoggerManager;
import es.welnoria.logger.model.entities.DeviceInfo;
import es.welnoria.logger.model.entities.Elk;
import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.update.AppBankResolver;
import es.obvatro.mpa.update.DeviceInfo2;

import java.io.File;

public class ElkLogger implements Logger2 {
    private final static  String INTERNAL_LOG_LEVEL_ERROR = "ERROR";
    private final static  String INTERNAL_LOG_LEVEL_WARN = "WARN";
    private final static  String INTERNAL_LOG_LEVEL_INFO = "INFO";
    private final static  String INTERNAL_LOG_LEVEL_DEBUG = "DEBUG";
    private final String tag;
    private File logFile = null;


    /**
     * A null owner gives the tag DefaultLog, which is what the shown callers get since they all
     * pass null.
     */
    public ElkLogger(Object object) {
        tag = object != null ? object.getClass().getName() : "DefaultLog";
    }

    /**
     * The level must equal one of the four constants exactly; any other string is silently
     * dropped.
     */
    private void logToElk(Context mContext, Elk elk, String level, String message) throws JsonProcessingException {
        switch (level) {
            case INTERNAL_LOG_LEVEL_ERROR:
                LoggerManager.getInstance().error(mContext, tag, "", elk, message);
                break;
            case INTERNAL_LOG_LEVEL_WARN:
                LoggerManager.getInstance().warn(mContext, tag, "", elk, message);
                break;
            case INTERNAL_LOG_LEVEL_INFO:

                LoggerManager.getInstance().info(mContext, tag, "", elk, message);
                break;
            case INTERNAL_LOG_LEVEL_DEBUG:
                LoggerManager.getInstance().debug(mContext, tag, "", elk, message);
                break;
            default:
                //Logs desactivados para este nivel
                break;
        }
    }



    /**
     * Unlike log, this uses the fixed tag DefaultLog and hands the level unchanged to forceToElk
     * instead of routing it through logToElk.
     */
    public static void forceLog(String level, String message){
        Context context = MPApplication.getInstance().getApplicationContext();

        String deviceId = DeviceInfo2.getAndroidId(context);

        Elk elk = new Elk(
                context,
                AppBankResolver.getAppId(context),
                deviceId,
                "",
                AppBankResolver.getBankName(context),
                "3.3.31",
                new DeviceInfo(context)
        );


        try {
            LoggerManager.getInstance().forceToElk(context, "DefaultLog", "", elk, message, level);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void info2(String s) {
        log(INTERNAL_LOG_LEVEL_INFO, s);
    }

    /**
     * Public, so callers may pass any level string, but only ERROR, WARN, INFO and DEBUG produce
     * output.
     */
    public void log(String type, String message) {

        Context context = MPApplication.getInstance().getApplicationContext();

        String deviceId = DeviceInfo2.getAndroidId(context);

        Elk elk = new Elk(
                context,
                AppBankResolver.getAppId(context),
                deviceId,
                "",
                AppBankResolver.getBankName(context),
                "3.3.31",
                new DeviceInfo(context)
        );

        try {
            logToElk(context, elk, type, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void error2(String s) {
        log(INTERNAL_LOG_LEVEL_ERROR, s);
    }

    @Override
    public void debug2(String s) {

        // Messages are sent in pieces of at most 2048 characters, and every piece after the first
        // is prefixed with "--> ". A 5000-character message gives three calls covering 0 to 2047,
        // 2048 to 4095 and 4096 to 4999; an empty message gives none.
        int max = 2048;

        int l = 0;
        while (l < s.length()) {
            String prefix = "";
            if (l != 0) {
                prefix = "--> ";
            }

            String toLog = s.substring(l, Math.min(s.length(), l + max));

            log(INTERNAL_LOG_LEVEL_DEBUG, prefix + toLog);

            l += max;
        }

    }

}
