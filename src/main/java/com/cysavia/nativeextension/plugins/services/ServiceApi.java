/*
 * Declares two POST calls to a full URL given per call. One also sets a User-Agent header, and the
 * other sends the body alone.
 */
package com.cysavia.nativeextension.plugins.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ServiceApi {

    @POST
    Call<Object> postWithUserAgent(@Header("User-Agent") String userAgent, @Body RequestBody jsonBody, @Url String urlService);

    @POST
    Call<Object> postBody(@Body RequestBody jsonBody, @Url String urlService);
}
