/*
 * Requests one page of offices asynchronously and delivers the parsed OfficeResponse to the
 * callback.
 */
package com.lantalix.sdk.atm.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.atm.model.OfficeResponse;
import com.lantalix.sdk.data.api.ApiDataSource;

import retrofit2.Callback;

public class GetOfficeList {
    private final EURO6000Repository repository;

    public GetOfficeList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET offices: the offices around center within the radius, nearest first. */
    public void execute(int perPage, String page, String bounds, String center, int radiusMeters, String entityId, Integer commissionId, String groupId, int distances, int qualityIcons, Callback<OfficeResponse> callback) {
        // Each argument maps one-to-one onto a query parameter of getOfficeList. Retrofit drops a
        // null String or a null commissionId from the query, while the int values are always sent.
        ApiDataSource.create(repository.getBaseUrl()).getOfficeList(repository.getAuthorization(), perPage, page, bounds, center, radiusMeters, entityId, commissionId, groupId, distances, qualityIcons).enqueue(callback);
    }
}
