/*
 * Callback contract with start, finish and error notifications, taking no arguments.
 */
package com.sylatix.mobile_api.callback;

public interface Listener {

    void onStart();

    void onFinish();

    void onError();

}
