package com.lantalix.sdk.atm.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Keeps the repository it is given; no request is made from this class.
 */
public class GetEntityList {
    private final EURO6000Repository repository;

    public GetEntityList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
