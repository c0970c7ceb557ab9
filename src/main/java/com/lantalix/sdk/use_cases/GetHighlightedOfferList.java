package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Repository is fixed at construction; this class adds no other state.
 */
public class GetHighlightedOfferList {
    private final EURO6000Repository repository;

    public GetHighlightedOfferList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
