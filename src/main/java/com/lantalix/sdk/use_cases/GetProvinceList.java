package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import retrofit2.Callback;

/**
 * Repository is set once here; the class holds no other state.
 */
public class GetProvinceList {
    private final EURO6000Repository repository;

    public GetProvinceList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET provinces: the provinces to filter by. */
    public void execute(Callback<Object> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getProvinceList(repository.getAuthorization()).enqueue(callback);
    }
}
