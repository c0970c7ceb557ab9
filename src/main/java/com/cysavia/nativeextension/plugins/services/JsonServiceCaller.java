/*
 * Sends a JSON or form-encoded POST through RetrofitServiceCall and relays the result to a
 * PluginServiceListener. setListener must be called before callJsonService, because the Retrofit
 * callbacks arrive at onSuccess and onError here and are forwarded to that listener.
 */
package com.cysavia.nativeextension.plugins.services;

import com.cysavia.nativeextension.JSONUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

class JsonServiceCaller implements ServiceCallback {
    private PluginServiceListener listener;

    public void setListener(PluginServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        this.listener.onSuccess(response);
    }

    @Override
    public void onError() {
        this.listener.onError();
    }

    private String toFormData(String input) throws JSONException {
        return JSONUtils.toFormData(input);
    }

    /**
     * Call a json service
     * @param endpoint Url endpoint of service
     * @param json Json request body
     * @param sessionId Session identifier
     * @param baseUrl Url base of service
     * @param jSessionInUrl Jsession in URL parameter
     * @param contentType Content type request
     * @param userAgent Custom user agent
     */
    void callJsonService(String endpoint, String json, String sessionId, String baseUrl, boolean jSessionInUrl,
                         String contentType, String userAgent) throws JSONException {

        // An empty endpoint or a "{}" body sends nothing, so neither callback fires and the
        // listener is never notified.
        if (!endpoint.equals("") && !json.equals("{}")) {
            RequestBody body;
            RetrofitServiceCall retrofit = new RetrofitServiceCall(this);

            String urlService;

            // Session-in-URL mode converts the body to form data, appends charset=ISO-8859-1 to
            // the content type, adds ";jsessionid=" plus the id to the URL, and sends the user
            // agent. For example, endpoint "login" and session "ABC" give baseUrl +
            // "login;jsessionid=ABC".
            if (jSessionInUrl) {
                json = toFormData(json);
                body = RequestBody.create(MediaType.parse(contentType.concat(";charset=ISO-8859-1")), json);
                urlService = baseUrl.concat(endpoint).concat(";jsessionid=").concat(sessionId);
                retrofit.postRequest(body, urlService, userAgent);
            } else {
                urlService = baseUrl.concat(endpoint);
                body = RequestBody.create(MediaType.parse(contentType), json);
                // The empty user agent makes RetrofitServiceCall use postBody, which sets no
                // User-Agent header.
                retrofit.postRequest(body, urlService, "");
            }

            new StringBuilder().append("callJsonService: ENDPOINT \n").append(endpoint)
                    .append(" requestJson: \n ").append(json);
            new StringBuilder().append("callJsonService: ENDPOINT \n").append(endpoint)
                    .append(" url: \n ").append(urlService);
        }
    }
}
