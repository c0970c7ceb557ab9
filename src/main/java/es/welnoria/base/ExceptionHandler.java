/*
 * Wraps each uncaught Throwable in a BEUncaughtException, passes it to every registered callback,
 * then forwards the original Throwable to the handler that was the default when this one was
 * constructed.
 */
package es.welnoria.base;

import es.welnoria.base.ln.exceptions.BEUncaughtException;

import java.util.List;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Static, so each new instance replaces the list for all instances.
     */
    private static List<ExceptionHandlerCallback> callbacks;
    // The system's handler, which this one replaces, still ends the process after the callbacks.
    private final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();

    public ExceptionHandler(List<ExceptionHandlerCallback> callbacks) {
        ExceptionHandler.callbacks = callbacks;
    }

    private synchronized void notifyCallbacks(BEUncaughtException be) {
        if (callbacks != null && callbacks.size() > 0) {
            for (ExceptionHandlerCallback cb : callbacks) {
                cb.onUncaughtException(be);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        // Any Exception from wrapping or from a callback is swallowed, so the previous handler
        // still runs.
        try {
            BEUncaughtException be = new BEUncaughtException(t);
            notifyCallbacks(be);
        } catch (Exception ex) {
        }
        if (systemHandler != null) {
            systemHandler.uncaughtException(thread, t);
        }
    }

}
