/*
 * Default factory, handing out a new ElkLogger for each request.
 */
package com.sylatix.mcbp.utils.logs;

public class ElkLoggerFactory extends LoggerFactory2 {

    @Override
    public Logger2 createLogger(Object object) {
        return new ElkLogger(object);
    }

}
