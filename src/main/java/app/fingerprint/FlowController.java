package app.fingerprint;

/**
 * The two tasks of the asynchronous biometric login: 1, the page's challenge arrived; 2, the
 * fingerprint was recognised. The login goes on when both have finished, in either order.
 */
public class FlowController {
    public static FlowController instance;

    private SyncListener listener;
    private boolean challengeReceived;
    private boolean biometricRecognised;

    public void attach(SyncListener listener) {
        this.listener = listener;
    }

    public void startFlow(int taskId) {
        if (taskId == 1) {
            challengeReceived = true;
        } else if (taskId == 2) {
            biometricRecognised = true;
        }
        listener.flagTaskFinished(taskId);
        if (challengeReceived && biometricRecognised) {
            reset();
            listener.flagTasksFinished();
        }
    }

    public void reset() {
        challengeReceived = false;
        biometricRecognised = false;
    }
}
