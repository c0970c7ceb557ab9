package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.OfferListResponse;

import retrofit2.Callback;

/**
 * Repository reference is supplied by the caller and kept unchanged afterwards.
 */
public class GetOfferList {
    private final EURO6000Repository repository;

    public GetOfferList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET offers: one page of the offers that match the search term and the filters (null ones are left out). */
    public void execute(int page, String searchTerm, String categorySlug, String subcategorySlug, String provinceSlug, Callback<OfferListResponse> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getOfferList(repository.getAuthorization(), page, searchTerm, categorySlug, subcategorySlug, provinceSlug).enqueue(callback);
    }
}
