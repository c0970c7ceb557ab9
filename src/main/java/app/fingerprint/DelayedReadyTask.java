package app.fingerprint;

/**
 * Tells the owner that the interfaces are ready.
 */
public final class DelayedReadyTask implements Runnable {
    private final FunctionExistsInterface.Callback callback;

    public DelayedReadyTask(FunctionExistsInterface.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.notifyOwner();
    }
}
