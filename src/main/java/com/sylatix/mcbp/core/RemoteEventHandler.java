package com.sylatix.mcbp.core;

import com.sylatix.mcbp.remotemanagement.mcbpV1.HandleRemoteManagementV1Response;

/**
 * Receives the events of the CMS sessions.
 */
public interface RemoteEventHandler {
    void onEvent(HandleRemoteManagementV1Response.EventType event, Object eventData);
}
