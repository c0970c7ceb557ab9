/*
 * Fetches the home screen's discount and promotion tiles as a list, building the request from the
 * repository's base URL and authorization on every call rather than caching either.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.HomeDiscountAndPromo;

import java.util.List;

import retrofit2.Callback;

public class GetDiscountAndPromoList {
    private final EURO6000Repository repository;

    public GetDiscountAndPromoList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET home/mosaic: the home's discounts and promotions. */
    public void execute(Callback<List<HomeDiscountAndPromo>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getDiscountAndPromoList(repository.getAuthorization()).enqueue(callback);
    }
}
