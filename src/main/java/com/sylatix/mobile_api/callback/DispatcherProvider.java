/*
 * Contract for supplying a Dispatcher to code that needs one.
 */
package com.sylatix.mobile_api.callback;

public interface DispatcherProvider {

    Dispatcher getDispatcher();
}
