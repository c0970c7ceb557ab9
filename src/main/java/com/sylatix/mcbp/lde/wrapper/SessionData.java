/*
 * Mutable holder for a session key, a session id and a CVM result. Each field stays null until its
 * setter is called, and values are stored without checks.
 */
package com.sylatix.mcbp.lde.wrapper;

import com.sylatix.mobile_api.a.HexBytes;

public class SessionData {
    private HexBytes sessionKey;
    private String sessionId;
    private HexBytes cvmResult;

    public HexBytes getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(HexBytes sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCvmResult(HexBytes cvmResult) {
        this.cvmResult = cvmResult;
    }

    public HexBytes getCvmResult() {
        return cvmResult;
    }
}
