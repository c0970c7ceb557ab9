/*
 * Hook given the wrapped exception when ExceptionHandler catches an uncaught throwable.
 */
package es.welnoria.base;

import es.welnoria.base.ln.exceptions.BEUncaughtException;

public interface ExceptionHandlerCallback {

    void onUncaughtException(BEUncaughtException e);

}
