/*
 * Listener with three argument-less methods: permission denied, unconfigured lock screen and
 * timeout.
 */
package com.cysavia.nativeextension;

public interface FingerPluginListener {
    void onPermissionDenied();
    void onUnconfiguredLockScreen();
    void onTimeout();
}
