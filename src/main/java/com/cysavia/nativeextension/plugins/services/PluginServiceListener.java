/*
 * Callback through which JsonServiceCaller hands a JSON call's outcome to the plugin.
 */
package com.cysavia.nativeextension.plugins.services;

public interface PluginServiceListener {
    void onSuccess(String response);

    void onError();
}
