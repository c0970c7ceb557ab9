/*
 * Holds the factory used to create loggers; setInstance replaces it, and while none is set each
 * getInstance call returns a new ElkLoggerFactory.
 */
package com.sylatix.mcbp.utils.logs;

public abstract class LoggerFactory2 {

    private static LoggerFactory2 instance = null;

    public static LoggerFactory2 getInstance() {
        if (instance != null) {
            return instance;
        }
        // The default is not cached, so each call builds another factory; passing null to
        // setInstance brings this default back.
        return new ElkLoggerFactory();
    }

    public static void setInstance(LoggerFactory2 instance) {
        LoggerFactory2.instance = instance;
    }

    /**
     * Creates a logger for the given object.
     */
    public abstract Logger2 createLogger(Object o);

}
