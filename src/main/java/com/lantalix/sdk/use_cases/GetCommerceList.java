/*
 * Requests the commerces of matching offers, forwarding the page size, the search term and three
 * slug filters unchanged to the API layer together with the repository's authorization.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;
import com.lantalix.sdk.model.Commerce;

import java.util.List;

import retrofit2.Callback;

public class GetCommerceList {
    private final EURO6000Repository repository;

    public GetCommerceList(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET commerces: the commerces of the offers that match, at most perPage of them. */
    public void execute(int perPage, String searchTerm, String categorySlug, String subcategorySlug, String provinceSlug, Callback<List<Commerce>> callback) {
        // Arguments are not validated here; a network failure goes to onFailure, an HTTP error
        // status to onResponse.
        ApiDataSource.create(repository.getBaseUrl()).getCommerceList(repository.getAuthorization(), perPage, searchTerm, categorySlug, subcategorySlug, provinceSlug).enqueue(callback);
    }
}
