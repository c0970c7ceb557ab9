package com.sylatix.mcbp.lde;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * What the local data engine keeps of the wallet's registration with the CMS.
 */
public class LdeRecord {
    private final HexBytes mpaId;
    private final HexBytes userId;
    private final String notificationUrl;
    private HexBytes deviceFingerprint;

    public LdeRecord(HexBytes mpaId, HexBytes userId, String notificationUrl) {
        this.mpaId = mpaId;
        this.userId = userId;
        this.notificationUrl = notificationUrl;
    }

    public HexBytes getMpaId() {
        return mpaId;
    }

    public HexBytes getUserId() {
        return userId;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public HexBytes getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public void setDeviceFingerprint(HexBytes deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    /** Wipes the values from memory once they are stored. */
    public void clear() {
        for (HexBytes value : new HexBytes[] {mpaId, userId, deviceFingerprint}) {
            if (value != null) {
                value.wipe();
            }
        }
    }
}
