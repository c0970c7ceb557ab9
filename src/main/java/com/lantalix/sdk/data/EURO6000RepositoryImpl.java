/*
 * Holds the API settings fixed at construction and the offer list's category and search term,
 * which saves overwrite and the getters read back. Nothing is written to storage, so the saved
 * values last only as long as this object.
 */
package com.lantalix.sdk.data;

/**
 * The discounts API's base URL and key, and the offer list's saved category and search term, kept in memory.
 */
public class EURO6000RepositoryImpl implements EURO6000Repository {
    private final String baseUrl;
    private final String authorization;
    /**
     * Both start empty, so the getters return a non-null value before any save.
     */
    private String savedCategory = "";
    private String savedSearchTerm = "";

    public EURO6000RepositoryImpl(String baseUrl, String authorization) {
        this.baseUrl = baseUrl;
        this.authorization = authorization;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getAuthorization() {
        return authorization;
    }

    @Override
    public String getSavedCategory() {
        return savedCategory;
    }

    @Override
    public String getSavedSearchTerm() {
        return savedSearchTerm;
    }

    @Override
    public void saveCategory(String category) {
        savedCategory = category;
    }

    @Override
    public void saveSearchTerm(String searchTerm) {
        savedSearchTerm = searchTerm;
    }
}
