package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Keeps a single repository reference for its lifetime; the final field cannot be reassigned.
 */
public class GetCommerceByOffer {
    private final EURO6000Repository repository;

    public GetCommerceByOffer(EURO6000Repository repository) {
        this.repository = repository;
    }
}
