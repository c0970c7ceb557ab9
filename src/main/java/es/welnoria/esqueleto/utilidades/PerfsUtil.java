/*
 * Keeps Firebase Performance traces in one static map keyed by trace name, so a trace started in
 * one place can be counted and stopped in another. Two name lists from ConstantesLN.PERFS are
 * started and stopped as groups, while single keys use startTrace, incrementMetric and stopTrace.
 * A stop that finds its key also removes it, so a key stays in the map only while its trace runs.
 */
package es.welnoria.esqueleto.utilidades;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import es.welnoria.esqueleto.ln.ConstantesLN;

import java.util.HashMap;

public class PerfsUtil {

    /**
     * Every method here shares this map, and it is public, so other code can read or change it
     * directly. A later start for a key replaces the stored trace.
     */
    public static HashMap<String, Trace> traces = new HashMap<>();

    public static void startTracesGroupA() {

        for ( String internalKey : ConstantesLN.PERFS.preloginEventNames ) {

            Trace trace = FirebasePerformance.getInstance().newTrace(internalKey);

            trace.start();

            // The fresh trace is started before the old one under the same key is stopped and
            // replaced. Calling startTracesGroupA twice therefore ends the first run's traces
            // instead of losing them while they still run.
            Trace oldTrace = traces.get(internalKey);

            if (oldTrace != null) {
                oldTrace.stop();
            }

            traces.put(internalKey, trace);
        }
    }

    public static void startTrace(String internalKey) {

        Trace trace = FirebasePerformance.getInstance().newTrace(internalKey);

        trace.start();
        traces.put(internalKey, trace);
    }

    public static void incrementMetric(String internalKey, String metricName) {

        Trace trace = traces.get(internalKey);

        // Does nothing for a key that was never started or has already been stopped, so metrics
        // sent outside a trace's lifetime are dropped.
        if (trace != null) {
            trace.incrementMetric(metricName, 1L);
        }
    }

    public static void stopTracesGroupA() {

        for ( String internalKey : ConstantesLN.PERFS.preloginEventNames ) {

            Trace trace = traces.get(internalKey);

            if (trace != null) {

                trace.stop();

                // Removing the key after the stop makes a second stop a no-op and keeps later
                // incrementMetric calls away from a finished trace.
                if (traces.containsKey(internalKey)) {
                    traces.remove(internalKey);
                }
            }
        }
    }

    public static void stopTrace(String internalKey) {

        Trace trace = traces.get(internalKey);

        if (trace != null) {

            trace.stop();

            if (traces.containsKey(internalKey)) {
                traces.remove(internalKey);
            }
        }
    }

    public static void startTracesGroupB() {

        for ( String internalKey : ConstantesLN.PERFS.loginEventNames ) {

            Trace trace = FirebasePerformance.getInstance().newTrace(internalKey);

            trace.start();

            Trace oldTrace = traces.get(internalKey);

            if (oldTrace != null) {
                oldTrace.stop();
            }

            traces.put(internalKey, trace);
        }
    }

    public static void stopTracesGroupB() {

        for ( String internalKey : ConstantesLN.PERFS.loginEventNames ) {

            Trace trace = traces.get(internalKey);

            if (trace != null) {

                trace.stop();

                if (traces.containsKey(internalKey)) {
                    traces.remove(internalKey);
                }
            }
        }
    }


    /**
     * Stops only keys named in the two group lists. A trace started with startTrace under any
     * other name stays in the map and keeps running.
     */
    public static void stopAllTraces() {
        stopTracesGroupA();
        stopTracesGroupB();
    }
}
