/*
 * Category read by Gson, nesting subcategories by key, plus a selected flag.
 */
package com.lantalix.sdk.model;

import java.util.HashMap;

public class Category {

    public String name;
    public HashMap<String, Category> subcategories;
    public String slug;

    public boolean selected = false;
}
