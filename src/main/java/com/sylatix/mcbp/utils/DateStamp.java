package com.sylatix.mcbp.utils;

import com.sylatix.mobile_api.a.HexBytes;

import java.util.Calendar;

/**
 * This class generates the date stamp
 */
public class DateStamp {

    /**
     * Create a date stamp in yymmdd format
     *
     * @return already hex format of the timestamp yymmdd   ( 990315 ===> 15 march 2099 )
     */
    public static HexBytes build() {

        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR) - 2000;
        // Calendar months are zero-based, so March (2) becomes 3.
        final int month = c.get(Calendar.MONTH) + 1;
        final int day = c.get(Calendar.DAY_OF_MONTH);

        // For 5 March 2024 the hex string is "240305", which gives the bytes 0x24 0x03 0x05.
        return HexBytes.fromHex(zeroPad(String.valueOf(year)) + zeroPad(String.valueOf(month)) + zeroPad(String.valueOf(day)));
    }

    /**
     * Pads one-digit values so each field is two hex characters, one byte.
     */
    private static String zeroPad(final String data) {

        return data.length() == 1 ? "0" + data : data;
    }
}
