package com.lantalix.sdk.data;

/**
 * Source of the base URL and the authorization string for the SDK.
 */
public interface EURO6000Repository {
   String getBaseUrl();
   String getAuthorization();
}
