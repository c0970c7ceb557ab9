package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Holds only the injected repository; a null argument is stored without any check.
 */
public class GetDiscountAndPromoList {
    private final EURO6000Repository repository;

    public GetDiscountAndPromoList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
