/*
 * Callback interface whose single method, onExit, takes no arguments.
 */
package com.cysavia.nativeextension;

public interface CysaviaWebViewExitCallback {

    void onExit();
}
