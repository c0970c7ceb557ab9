package com.sylatix.mcbp.utils.logs;

/**
 * Marks the start of a contactless payment in the SDK's timing.
 */
public final class LogManager {
    public static void start() {
        ExecutionTimer.start();
    }
}
