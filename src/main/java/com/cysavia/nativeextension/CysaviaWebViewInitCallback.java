/*
 * Reports success, or failure with a reason string; JSONUtils.loadJSONFromAsset calls onInitError.
 */
package com.cysavia.nativeextension;

public interface CysaviaWebViewInitCallback {

    void onInitSuccess();

    void onInitError(String reason);
}
