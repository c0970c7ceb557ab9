package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

public class GetSearchTags {
    private final EURO6000Repository repository;

    public GetSearchTags(EURO6000Repository repository) {
        this.repository = repository;
    }
}
