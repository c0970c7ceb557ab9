/*
 * Runs one cancellable delayed callback on the main looper and calls every registered listener
 * when it fires. The Builder fixes whether the timer runs and its length in seconds.
 */
package es.welnoria.security.commons.utilities;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A timer on the main thread that tells its listeners when an operation took too long.
 */
public class TimeoutManager {
    public interface TimeoutManagerListener {
        void onTimeout();
    }

    private final boolean enabled;
    private final long timeoutSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener be added while expiry is iterating, without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<TimeoutManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable expiry = () -> {
        for (TimeoutManagerListener listener : listeners) {
            listener.onTimeout();
        }
    };

    private TimeoutManager(Builder builder) {
        enabled = builder.enableTimer;
        timeoutSeconds = builder.timeoutValue;
    }

    public void addListener(TimeoutManagerListener listener) {
        // Adding the same listener twice keeps a single entry, so it is called once per expiry.
        listeners.addIfAbsent(listener);
    }

    /** Starts the timer again from zero. */
    public void startTimer() {
        // Removing the pending expiry first makes repeated calls restart the countdown instead of
        // stacking: with 30s, calls at 0s and 10s fire once, at 40s.
        stopTimer();
        if (enabled) {
            // Converts seconds to milliseconds. With the default timeoutValue of 0, an enabled
            // timer fires on the next pass of the main loop.
            handler.postDelayed(expiry, timeoutSeconds * 1000);
        }
    }

    public void stopTimer() {
        handler.removeCallbacks(expiry);
    }

    public static class Builder {
        private boolean enableTimer;
        private long timeoutValue;

        public Builder setEnableTimer(boolean enableTimer) {
            this.enableTimer = enableTimer;
            return this;
        }

        /** In seconds. */
        public Builder setTimeoutValue(long timeoutValue) {
            this.timeoutValue = timeoutValue;
            return this;
        }

        public TimeoutManager create() {
            return new TimeoutManager(this);
        }
    }
}
