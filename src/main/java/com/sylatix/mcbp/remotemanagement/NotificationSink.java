package com.sylatix.mcbp.remotemanagement;

/**
 * Shows the user a notification from the card-management server.
 */
public interface NotificationSink {
    void showNotification(String title, String message);
}
