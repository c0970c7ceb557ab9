package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import retrofit2.Callback;

/**
 * Holds only the injected repository; a null argument is stored without any check.
 */
public class GetDiscountAndPromoList {
    private final EURO6000Repository repository;

    public GetDiscountAndPromoList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET home/mosaic: the home's discounts and promotions. */
    public void execute(Callback<Object> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getDiscountAndPromoList(repository.getAuthorization()).enqueue(callback);
    }
}
