package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Stores the repository it is given; no validation happens in the constructor.
 */
public class GetObtainCoupon {
    private final EURO6000Repository repository;

    public GetObtainCoupon(EURO6000Repository repository) {
        this.repository = repository;
    }
}
