package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Holds the injected repository; null is accepted and stored as given.
 */
public class GetPopularBrandList {
    private final EURO6000Repository repository;

    public GetPopularBrandList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
