package com.sylatix.mcbp.remotemanagement;

import android.content.Context;

/**
 * The push id given when the SDK starts, or else the one the application stored
 * (RNS_MPA_ID_PREFERENCE / RNS_MPA_ID).
 */
public class DefaultRemoteManagementService implements RemoteManagementService {
    private final Context context;
    private final String sessionId;

    public DefaultRemoteManagementService(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public String getUserId() {
        if (sessionId != null && !sessionId.isEmpty()) {
            return sessionId;
        }
        return context.getSharedPreferences("RNS_MPA_ID_PREFERENCE", Context.MODE_PRIVATE).getString("RNS_MPA_ID", null);
    }
}
