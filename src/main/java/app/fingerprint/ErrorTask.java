package app.fingerprint;

/**
 * Some interface is not loaded: they are installed again after a short delay.
 */
public final class ErrorTask implements Runnable {
    private final FunctionExistsInterface.Callback callback;

    public ErrorTask(FunctionExistsInterface.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.scheduleRetry();
    }
}
