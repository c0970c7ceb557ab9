/*
 * Callback through which RetrofitServiceCall reports a JSON response or a failure.
 */
package com.cysavia.nativeextension.plugins.services;

public interface ServiceCallback {
    void onSuccess(String response);
    void onError();
}
