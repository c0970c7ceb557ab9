/*
 * Requests one commerce tied to an offer, putting both ids into the path along with the
 * repository's current authorization, and delivers the parsed Commerce to the callback
 * asynchronously.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.Commerce;

import retrofit2.Callback;

public class GetCommerceByOffer {
    private final EURO6000Repository repository;

    public GetCommerceByOffer(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET commerces/{commerce_id}/{offer_id}: one commerce of an offer. */
    public void execute(int commerceId, int offerId, Callback<Commerce> callback) {
        // Both ids are passed on unchecked; an HTTP error status still arrives through onResponse.
        ApiDataSource.create(repository.getBaseUrl()).getCommerceByOffer(repository.getAuthorization(), commerceId, offerId).enqueue(callback);
    }
}
