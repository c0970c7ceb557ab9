package com.lantalix.sdk.atm.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import retrofit2.Callback;

/**
 * Keeps the repository it is given; no request is made from this class.
 */
public class GetEntityList {
    private final EURO6000Repository repository;

    public GetEntityList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET entities: the entities whose offices can be listed. */
    public void execute(Callback<Object> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getEntityList(repository.getAuthorization()).enqueue(callback);
    }
}
