package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Keeps the injected repository; the constructor performs no checks on it.
 */
public class GetValidateBin {
    private final EURO6000Repository repository;

    public GetValidateBin(EURO6000Repository repository) {
        this.repository = repository;
    }
}
