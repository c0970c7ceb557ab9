/*
 * Returns the CMS URL from a public static field, so reassigning that field affects every
 * instance.
 */
package com.sylatix.mcbp.endpoint;

import com.sylatix.mcbp.remotemanagement.UrlProvider;

public class CmsEndpoint implements UrlProvider {
    @Override
    public String getCmsUrl() {
        return cmsUrl;
    }

    public static String cmsUrl = "https://cms.example/cms";
}
