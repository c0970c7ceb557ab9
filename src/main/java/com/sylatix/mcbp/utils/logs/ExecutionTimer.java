package com.sylatix.mcbp.utils.logs;

/**
 * Times a contactless payment, from the terminal's first command (LogManager.start) to its end.
 */
public final class ExecutionTimer {
    private static long start;
    private static long elapsed;

    static void start() {
        start = System.nanoTime();
    }

    public static void stop() {
        elapsed = System.nanoTime() - start;
    }

    public static long getElapsedMillis() {
        return elapsed / 1000000L;
    }
}
