/*
 * Sends one POST per call with Retrofit and reports to a ServiceCallback. postRequest enqueues the
 * call asynchronously, and Retrofit then calls onResponse or onFailure, which turn the outcome
 * into a JSON string or an error.
 */
package com.cysavia.nativeextension.plugins.services;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceCall implements Callback<Object> {
    private ServiceApi api;
    private ServiceCallback listener;
    private Call<Object> call;

    public RetrofitServiceCall(ServiceCallback listener) {
        this.listener = listener;
        // Retrofit needs a base URL to build. Each request passes an absolute URL through @Url,
        // which replaces it.
        String endpoint = "https://demo.example/api/";
        api = createRetrofit(endpoint).create(ServiceApi.class);
    }

    private static Retrofit createRetrofit(String endpoint) {
        // Lenient parsing lets the response converter accept JSON that strict Gson parsing would
        // reject.
        Gson gson = new GsonBuilder().setLenient().create();

        return new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public void postRequest(RequestBody requestBody, String urlService, String userAgent) {
        if(userAgent.equals("")) {
            call = api.postBody(requestBody, urlService);
        } else {
            call = api.postWithUserAgent(userAgent, requestBody, urlService);
        }
        try {
            // If enqueue throws, the exception is swallowed and no callback reaches the listener.
            call.enqueue(this);
        } catch (Exception e) {
            // Los errores al encolar la llamada se ignoran
        }
    }

    @Override
    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
        new StringBuilder().append("onFailure: Ha ocurrido un error en la llamada al servicio \n").append(t);

        this.listener.onError();
    }

    @Override
    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
        // Success requires status exactly 200 and a body, so any other 2xx status or an empty body
        // goes to onError. The body, parsed into generic maps and lists, is serialized back to
        // JSON, and Gson's default number handling turns 1 into 1.0.
        if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
            new StringBuilder().append("onResponse: ").append(new Gson().toJson(response.body()));

           this.listener.onSuccess(new Gson().toJson(response.body()));
        } else {
            this.listener.onError();
        }
    }
}
