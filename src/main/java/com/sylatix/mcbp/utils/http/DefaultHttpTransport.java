/*
 * Adapts HttpTransport onto HttpSender. createRequest yields a HttpPostRequest holding the URL,
 * and the caller fills in its data. postRequest then hands the URL and data to a fresh HttpSender,
 * together with the context, keystore resource id and password given at construction. getRequest
 * uses only the URL of the supplied connection and sends a GET with no body and no keystore
 * settings.
 */
package com.sylatix.mcbp.utils.http;

import android.content.Context;

import com.sylatix.mcbp.utils.errors.coded.CodedNumberException;

import java.net.HttpURLConnection;

public class DefaultHttpTransport implements HttpTransport {

    private Context context;
    private int keystoreResId;
    private String keystorePassword;

    public DefaultHttpTransport(Context context, int keystoreResId, String keystorePassword) {
        this.context = context;
        this.keystoreResId = keystoreResId;
        this.keystorePassword = keystorePassword;
    }

    @Override
    public HttpRequest createRequest(String url) {
        return new HttpPostRequest().setUri(url);
    }

    @Override
    public HttpResponse postRequest(HttpRequest request) throws CodedNumberException {
        HttpSender sender = new HttpSender().setUrl(request.getUri()).setBody(request.getData());
        return sender.executePost(context, keystoreResId,keystorePassword);
    }

    @Override
    public HttpResponse getRequest(HttpURLConnection connection) throws CodedNumberException {
        HttpSender sender = new HttpSender().setUrl(connection.getURL().toString())
                .setBody((String)null);
        return sender.executeGet();
    }

}
