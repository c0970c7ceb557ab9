package com.lantalix.sdk.atm.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Keeps the repository it is given; the constructor does not check it for null.
 */
public class GetCommissionList {
    private final EURO6000Repository repository;

    public GetCommissionList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
