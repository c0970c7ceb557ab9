/* Stand-in for a Firebase Performance trace (not served): it counts its metrics and logs its time when it stops. */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, Long> metrics = new HashMap<>();
    private long startMillis;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("Performance", name + " " + (SystemClock.elapsedRealtime() - startMillis) + " ms " + metrics);
    }

    public synchronized void incrementMetric(String metric, long by) {
        metrics.merge(metric, by, Long::sum);
    }
}
