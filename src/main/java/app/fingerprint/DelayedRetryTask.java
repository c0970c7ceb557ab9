/*
 * A Runnable that, when run, only asks the installer callback to schedule its next check of the
 * page's interfaces.
 */
package app.fingerprint;

/**
 * Schedules the check of the interfaces.
 */
public final class DelayedRetryTask implements Runnable {
    private final FunctionExistsInterface.Callback callback;

    public DelayedRetryTask(FunctionExistsInterface.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.scheduleCheck();
    }
}
