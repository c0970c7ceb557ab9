package app.fingerprint;

/**
 * Installs the interfaces again and probes them.
 */
public final class DelayedCheckTask implements Runnable {
    private final FunctionExistsInterface.Callback callback;

    public DelayedCheckTask(FunctionExistsInterface.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }
}
