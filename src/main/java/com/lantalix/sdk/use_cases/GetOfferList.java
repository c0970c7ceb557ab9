package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Repository reference is supplied by the caller and kept unchanged afterwards.
 */
public class GetOfferList {
    private final EURO6000Repository repository;

    public GetOfferList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
