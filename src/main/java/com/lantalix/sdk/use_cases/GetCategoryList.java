/*
 * Requests the category list on each execute, reading the base URL and authorization from the
 * repository at call time and passing the reply to the caller's callback.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.CategoryListResponse;

import retrofit2.Callback;

public class GetCategoryList {
    private final EURO6000Repository repository;

    public GetCategoryList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET categories: the categories with their subcategories. */
    public void execute(Callback<CategoryListResponse> callback) {
        // enqueue returns at once; Retrofit calls back later.
        ApiDataSource.create(repository.getBaseUrl()).getCategoryList(repository.getAuthorization()).enqueue(callback);
    }
}
