/*
 * Rebuilds a HexBytes value from its JSON string through HexBytes.fromHex, which pads odd-length
 * input with a leading zero.
 */
package com.sylatix.mcbp.utils.e;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

public class JsonBufferFactory implements ObjectFactory {
    private static final Logger2 log = LoggerFactory2.getInstance().createLogger(null);

    @Override
    public Object instantiate(ObjectBinder context, Object value, Type targetType, Class targetClass) {
        try {
            // Non-hex characters make fromHex throw IllegalArgumentException; it is logged and
            // null is returned instead.
            return HexBytes.fromHex(value.toString());
        } catch (Exception e) {
            log.error2("i: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
