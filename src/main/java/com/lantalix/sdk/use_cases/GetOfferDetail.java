/*
 * Loads one offer by permalink: the permalink string, not a numeric id, goes to getOfferById, and
 * the decoded Offer or any failure reaches the callback asynchronously.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.Offer;

import retrofit2.Callback;

public class GetOfferDetail {
    private final EURO6000Repository repository;

    public GetOfferDetail(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET offers/{permalink}: the offer with its commerces. */
    public void execute(String permalink, Callback<Offer> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getOfferById(repository.getAuthorization(), permalink).enqueue(callback);
    }
}
