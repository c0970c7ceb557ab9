/*
 * Fetches the provinces used as filters as a list of Category objects, reading the repository's
 * base URL and authorization at call time and delivering the reply asynchronously.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.Category;

import java.util.List;

import retrofit2.Callback;

public class GetProvinceList {
    private final EURO6000Repository repository;

    public GetProvinceList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET provinces: the provinces to filter by. */
    public void execute(Callback<List<Category>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getProvinceList(repository.getAuthorization()).enqueue(callback);
    }
}
