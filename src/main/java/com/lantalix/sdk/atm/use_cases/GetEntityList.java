/*
 * Fetches the entity list asynchronously: each execute builds a Retrofit client from the
 * repository's base URL, sends its authorization value as the header and passes the parsed list to
 * the callback.
 */
package com.lantalix.sdk.atm.use_cases;

import com.lantalix.sdk.atm.model.OfficeEntity;
import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class GetEntityList {
    private final EURO6000Repository repository;

    public GetEntityList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET entities: the entities whose offices can be listed. */
    public Call<List<OfficeEntity>> execute(Callback<List<OfficeEntity>> callback) {
        Call<List<OfficeEntity>> call = ApiDataSource.create(repository.getBaseUrl()).getEntityList(repository.getAuthorization());
        // The call is enqueued before it is returned, so the caller only needs to keep it if it
        // wants to cancel it.
        call.enqueue(callback);
        return call;
    }
}
