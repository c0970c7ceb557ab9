/*
 * Fetches the popular brands shown on the home screen, reading the base URL and authorization from
 * the repository on each call and returning the list through an asynchronous callback.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.Brand;

import java.util.List;

import retrofit2.Callback;

public class GetPopularBrandList {
    private final EURO6000Repository repository;

    public GetPopularBrandList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET home/partners: the home's popular brands. */
    public void execute(Callback<List<Brand>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getPopularBrandList(repository.getAuthorization()).enqueue(callback);
    }
}
