package app.fingerprint;

/**
 * Told by {@link FlowController} when each task of the biometric login ends, and when both have.
 */
public interface SyncListener {
    void flagTaskFinished(int taskId);

    void flagTasksFinished();
}
