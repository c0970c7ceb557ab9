package com.sylatix.mcbp.remotemanagement.mcbpV1;

/**
 * What the CMS answers to an activation: the wallet's id there and where it sends notifications.
 */
public class CmsActivationData {
    private final String cmsMpaId;
    private final String notificationUrl;

    public CmsActivationData(String cmsMpaId, String notificationUrl) {
        this.cmsMpaId = cmsMpaId;
        this.notificationUrl = notificationUrl;
    }

    public String getCmsMpaId() {
        return cmsMpaId;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }
}
