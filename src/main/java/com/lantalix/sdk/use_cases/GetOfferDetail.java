package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Injected repository is the only dependency; the final field cannot be reassigned.
 */
public class GetOfferDetail {
    private final EURO6000Repository repository;

    public GetOfferDetail(EURO6000Repository repository) {
        this.repository = repository;
    }
}
