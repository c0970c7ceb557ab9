/*
 * Formats dates as timestamps with milliseconds and zone offset, using one shared formatter.
 */
package com.sylatix.mcbp.remotemanagement.status;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    private static final Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);
    /**
     * SimpleDateFormat is not thread-safe, so format locks on this shared instance.
     */
    static private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

    public static String format(Date date) {
        // A null date gives a null result.
        String result = null;

        if (date != null) {
            synchronized (dateFormat) {
                result = dateFormat.format(date);
            }
        }

        return result;
    }
}
