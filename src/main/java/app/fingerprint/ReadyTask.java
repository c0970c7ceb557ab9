package app.fingerprint;

/**
 * All the interfaces are loaded: the owner is told after a short delay.
 */
public final class ReadyTask implements Runnable {
    private final FunctionExistsInterface.Callback callback;

    public ReadyTask(FunctionExistsInterface.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.scheduleReady();
    }
}
