package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

/**
 * Repository is set once here; the class holds no other state.
 */
public class GetProvinceList {
    private final EURO6000Repository repository;

    public GetProvinceList(EURO6000Repository repository) {
        this.repository = repository;
    }
}
