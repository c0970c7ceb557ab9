/*
 * Delivers the parsed Masters on success, or one of three failures: plain, Exception or Throwable.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.base.ln.entidades.Masters;

public interface MastersCallback {

    void onSuccess(Masters masters);
    void onFailure();
    void onException(Exception e);
    void onThrowable(Throwable t);

}
