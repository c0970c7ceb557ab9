package com.sylatix.mcbp.remotemanagement;

/**
 * Where the card-management server is.
 */
public interface UrlProvider {
    String getCmsUrl();
}
