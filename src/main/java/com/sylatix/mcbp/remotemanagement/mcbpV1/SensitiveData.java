/*
 * Holds two string values and can blank them in place.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1;

import java.io.Serializable;

public class SensitiveData implements Serializable {
    private String firstValue;
    private String secondValue;

    /**
     * clear the data
     */
    public void clear() {
        if (null != this.firstValue) {
            this.firstValue = "";
        }
        if (null != this.secondValue) {
            this.secondValue = "";
        }
    }
}
