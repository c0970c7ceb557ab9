/*
 * Five transaction outcomes, each carrying a numeric code from 0 to 4.
 */
package com.sylatix.mcbp.result;

public enum ResultStatus {
    COMPLETED(0),
    FIRST_TAP(1),
    DECLINED(2),
    CANCELED(3),
    FAILED(4);

    /**
     * The codes match the declaration order, so each equals the constant's ordinal.
     */
    private int code;

    private ResultStatus(int code) {
        this.code = code;
    }
}
