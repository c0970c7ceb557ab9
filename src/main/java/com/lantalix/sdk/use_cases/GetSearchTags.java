/*
 * Fetches plain string suggestions for search input; the request carries only the repository's
 * authorization, and the callback receives the list once Retrofit completes the asynchronous call.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import java.util.List;

import retrofit2.Callback;

public class GetSearchTags {
    private final EURO6000Repository repository;

    public GetSearchTags(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET offers/search_tags: the terms offered while typing a search. */
    public void execute(Callback<List<String>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getSearchTags(repository.getAuthorization()).enqueue(callback);
    }
}
