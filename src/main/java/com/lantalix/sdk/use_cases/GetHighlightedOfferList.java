/*
 * Fetches the highlighted offers for the home screen with no parameter besides the repository's
 * authorization, and returns the list through a Retrofit callback once the request completes or
 * fails.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.Offer;

import java.util.List;

import retrofit2.Callback;

public class GetHighlightedOfferList {
    private final EURO6000Repository repository;

    public GetHighlightedOfferList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET home/offers: the home's highlighted offers. */
    public void execute(Callback<List<Offer>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getHighlightedOfferList(repository.getAuthorization()).enqueue(callback);
    }
}
