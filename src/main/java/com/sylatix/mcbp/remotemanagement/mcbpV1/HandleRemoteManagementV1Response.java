package com.sylatix.mcbp.remotemanagement.mcbpV1;

/**
 * The remote-management events of a CMS session.
 */
public class HandleRemoteManagementV1Response {
    public enum EventType {
        PROVISIONSUK, PROVISIONCP, DELETE, SUSPEND, RESUME, CHANGEMOBILEPIN, RESETMPA, REMOTEWIPE,
        GETDEVICEINFORMATION, UPGRADE_REQUIRED
    }
}
