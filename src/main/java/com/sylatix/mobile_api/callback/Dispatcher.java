/*
 * Contract for handing a Listener to an event source for dispatch.
 */
package com.sylatix.mobile_api.callback;

public interface Dispatcher {

    void dispatch(Listener listener);

}
