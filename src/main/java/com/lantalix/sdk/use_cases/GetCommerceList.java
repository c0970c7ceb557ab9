package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Repository is injected, never created here, so callers decide which instance is shared.
 */
public class GetCommerceList {
    private final EURO6000Repository repository;

    public GetCommerceList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
