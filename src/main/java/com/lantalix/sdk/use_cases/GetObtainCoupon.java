/*
 * Asks the API for a coupon of the offer named by permalink and hands the reply to the callback as
 * a generic map, so callers read its fields by key rather than through a model class.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import java.util.Map;

import retrofit2.Callback;

public class GetObtainCoupon {
    private final EURO6000Repository repository;

    public GetObtainCoupon(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET offers/{permalink}/obtain_coupon: a coupon of the offer. */
    public void execute(String permalink, Callback<Map<String, Object>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getObtainCoupon(repository.getAuthorization(), permalink).enqueue(callback);
    }
}
