/*
 * Combines the root, debug, signature and hook detectors into one result code. It also offers the
 * two milder checks that checkSecurityMeasures uses for its dialogs.
 */
package es.obvatro.mpa.security;

import android.content.Context;
import android.os.Debug;

import es.obvatro.mpa.WalletState;

public class TamperChecks
{

    private static String RESULT_ROOT_DETECTED = "9875612320";
    private static String RESULT_HOOK_DETECTED  = "8224933208";
    private static String RESULT_DEBUGGER_DETECTED  = "2011998120";
    private static String RESULT_SIGNATURE_MISMATCH  = "9572217324";
    private static String RESULT_EMULATOR_DETECTED  = "4068944112";
    private static String RESULT_TIMING_SUSPICIOUS  = "5198623198";
    private static String RESULT_UNKNOWN = "5648963646";

    /**
     * Null or empty key material returns the fixed unknown code without running any detector.
     * Otherwise all four detectors run before a result is chosen, and the first failure in the
     * order root, debug, signature, hook decides the code. When all four pass, the elapsed thread
     * CPU time must be at most 3 s (3000 × 1,000,000 ns) for the empty string to be returned.
     */
    public static String getIntegrityCode(Context context, long publicKeymaterials[]) {
        long startTime = Debug.threadCpuTimeNanos();

        if (null == publicKeymaterials || publicKeymaterials.length == 0) {
            return RESULT_UNKNOWN;
        } else {
            boolean rooted = RootDetector.isRooted(context);
            boolean debug = DebugDetector.isDebugEnvironment(context);
            boolean validSignature = SignatureChecker.verifySignature(context, publicKeymaterials);
            boolean hooked = HookDetector.isHooked(context);
            // Debug.threadCpuTimeNanos returns -1 when CPU time is unsupported, and either reading
            // being -1 yields the timing code.
            long time = Debug.threadCpuTimeNanos();

            if(rooted) {
                return RESULT_ROOT_DETECTED;
            } else if(debug) {
                return RESULT_HOOK_DETECTED;
            } else if(!validSignature) {
                return RESULT_SIGNATURE_MISMATCH;
            } else if(hooked) {
                return RESULT_EMULATOR_DETECTED;
            } else if(!(startTime != -1 && time != -1 && (time - startTime) <= (3000L * 1000000))) {
                // it took longer than 3secs?
                return RESULT_TIMING_SUSPICIOUS;
            } else {
                return "";
            }
        }
    }

    public static boolean isSafeBuild() {
        // Passes when the wallet state reports the SDK as ready.
        return WalletState.INSTANCE.isSdkReady();
    }

    public static boolean isAdbDisabled(Context context) {
        // A value of true indicates that it is enabled
        return !DebugDetector.isAdbEnabled(context);
    }
}
