package com.lantalix.sdk.data;

/**
 * Source of the base URL and the authorization string for the SDK.
 */
public interface EURO6000Repository {
   String getBaseUrl();
   String getAuthorization();

   /** The category slug and the search term the offer list opens with, "" for none. */
   String getSavedCategory();
   String getSavedSearchTerm();
   void saveCategory(String category);
   void saveSearchTerm(String searchTerm);
}
