package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Use-case wrapper over the shared repository; the constructor stores the instance passed in, null
 * included.
 */
public class GetCategoryList {
    private final EURO6000Repository repository;

    public GetCategoryList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
