/*
 * Top-level categories from the categories endpoint, keyed by their JSON names.
 */
package com.lantalix.sdk.model;

import java.util.HashMap;

public class CategoryListResponse {
    public HashMap<String, Category> categories;
}
