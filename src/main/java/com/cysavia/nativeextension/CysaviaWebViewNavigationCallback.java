/*
 * Single-method callback that receives the URL string of a pressed link.
 */
package com.cysavia.nativeextension;

public interface CysaviaWebViewNavigationCallback {

    void onLinkPressed(String url);
}
