/*
 * Single-method callback with no arguments, used to report a networking error.
 */
package com.cysavia.nativeextension;

public interface CysaviaWebViewNetworkingCallback {

    void onNetworkingError();
}
