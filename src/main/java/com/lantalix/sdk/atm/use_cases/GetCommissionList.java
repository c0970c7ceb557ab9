/*
 * Fetches the commission list asynchronously: each execute builds a Retrofit client from the
 * repository's base URL, sends its authorization value as the header and hands the parsed list to
 * the caller's callback.
 */
package com.lantalix.sdk.atm.use_cases;

import com.lantalix.sdk.atm.model.OfficeEntity;
import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class GetCommissionList {
    private final EURO6000Repository repository;

    public GetCommissionList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET offices/commissions: the commissions to filter the offices by. */
    public Call<List<OfficeEntity>> execute(Callback<List<OfficeEntity>> callback) {
        // Base URL and authorization are read on every call, so a change in the repository applies
        // to the next request.
        Call<List<OfficeEntity>> call = ApiDataSource.create(repository.getBaseUrl()).getCommissionList(repository.getAuthorization());
        call.enqueue(callback);
        // The call is returned so the caller can cancel it later.
        return call;
    }
}
