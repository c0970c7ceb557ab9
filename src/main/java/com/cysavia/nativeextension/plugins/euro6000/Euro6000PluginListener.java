/*
 * Implemented by the host activity to receive euro6000.show calls.
 */
package com.cysavia.nativeextension.plugins.euro6000;

public interface Euro6000PluginListener {
    void euro6000Show();
}
