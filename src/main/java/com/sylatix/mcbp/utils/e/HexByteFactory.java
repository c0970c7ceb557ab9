/*
 * Rebuilds a byte field from its JSON hex string by hex-decoding the text with commons-codec and
 * returning the byte.
 */
package com.sylatix.mcbp.utils.e;

import org.apache.commons.codec.binary.Hex;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

public class HexByteFactory implements ObjectFactory {
    private static final Logger2 log = LoggerFactory2.getInstance().createLogger(null);

    @Override
    public Object instantiate(ObjectBinder context, Object value, Type targetType, Class targetClass) {
        try {
            final String hexString = value.toString();
            // Only the first decoded byte is kept, so "FF" gives -1. An empty string fails on the
            // index and an odd-length one in decodeHex; either way the error is logged and null is
            // returned.
            return Hex.decodeHex(hexString.toCharArray())[0];
        } catch (Exception e) {
            log.error2("i: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
