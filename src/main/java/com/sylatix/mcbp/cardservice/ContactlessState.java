/*
 * Holds the keys and strings of one contactless session: three HexBytes keys plus a session id,
 * label, region and language. The constructor fills the first two keys and the session id, and the
 * tertiary key stays null until setTertiaryKey is called. clear hands every key to
 * BcdCodec.closeQuietly and blanks the strings.
 */
package com.sylatix.mcbp.cardservice;

import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;

public class ContactlessState {
    private String label;
    private HexBytes primaryKey;
    private HexBytes secondaryKey;
    private HexBytes tertiaryKey;
    private String sessionId;
    private String region;
    private String language;

    /**
     * The label, region, language and tertiary key are not set here, so they start as null.
     */
    public ContactlessState(HexBytes primaryKey, HexBytes secondaryKey, String sessionId) {
        setPrimaryKey(primaryKey);
        setSecondaryKey(secondaryKey);
        setSessionId(sessionId);
    }

    public void setPrimaryKey(HexBytes primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns true in every state, including after clear.
     */
    public boolean isReady() {
        return true;
    }

    public HexBytes getPrimaryKey() {
        return this.primaryKey;
    }

    public void setTertiaryKey(HexBytes tertiaryKey) {
        this.tertiaryKey = tertiaryKey;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSecondaryKey(HexBytes secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public HexBytes getTertiaryKey() {
        return this.tertiaryKey;
    }

    /**
     * The key references and sessionId are kept after this runs. Only the key objects are passed
     * to closeQuietly, and the label, region and language are set to empty strings.
     */
    public void clear() {
        this.label = "";
        BcdCodec.closeQuietly(this.primaryKey);
        BcdCodec.closeQuietly(this.secondaryKey);
        BcdCodec.closeQuietly(this.tertiaryKey);
        this.region = "";
        this.language = "";
    }
}
