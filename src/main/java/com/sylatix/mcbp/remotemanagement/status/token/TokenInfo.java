/*
 * Describes one token's state as an ATC number, a status string and a timestamp string, with the
 * flexjson field names pinned; the nested Status enum lists the status texts.
 */
package com.sylatix.mcbp.remotemanagement.status.token;

import flexjson.JSON;

public class TokenInfo {
    public enum Status {
        /**
         * Each value string equals its constant's name, so getValue returns the same text as
         * name().
         */
        UNUSED_DISCARDED("UNUSED_DISCARDED"), USED_FOR_CONTACTLESS("USED_FOR_CONTACTLESS"), USED_FOR_DSRP("USED_FOR_DSRP"), UNUSED_ACTIVE("UNUSED_ACTIVE");
        private String value;

        private Status(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }


    @JSON(name = "atc")
    private int atc;
    @JSON(name = "status")
    private String status;
    @JSON(name = "timestamp")
    private String timestamp;

    public int getAtc() {
        return this.atc;
    }

    public void setAtc(int Id) {
        this.atc = Id;
    }

    /**
     * Takes any string, so the value is not checked against Status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Current status of the token.
     */
    public String getStatus() {
        return this.status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return this.timestamp;
    }
}
