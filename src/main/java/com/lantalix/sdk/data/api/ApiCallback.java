package com.lantalix.sdk.data.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request's callback: the body of a successful answer goes to onSuccess; an error answer, an empty body or no
 * answer at all to onError.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(T body);

    public void onError() {
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError();
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onError();
    }
}
