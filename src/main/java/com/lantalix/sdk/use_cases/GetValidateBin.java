package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.api.ApiDataSource;

import java.util.Map;

import retrofit2.Callback;

/**
 * Keeps the injected repository; the constructor performs no checks on it.
 */
public class GetValidateBin {
    private final EURO6000Repository repository;

    public GetValidateBin(EURO6000Repository repository) {
        this.repository = repository;
    }

    /** GET external_services/validate_bin: whether the card number belongs to a card the discounts are for. */
    public void execute(String cardCode, Callback<Map<String, Object>> callback) {
        ApiDataSource.create(repository.getBaseUrl()).getValidateBin(repository.getAuthorization(), cardCode).enqueue(callback);
    }
}
