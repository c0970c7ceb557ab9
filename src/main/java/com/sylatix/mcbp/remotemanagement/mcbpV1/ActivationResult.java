/*
 * Carries the outcome of an activation: a fixed status code, an optional message set afterwards,
 * and activation data supplied only through the success constructor.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1;

public class ActivationResult {

    private final ResultCode status;
    private String message;
    private CmsActivationData activationData;

    /**
     * Chains to the status constructor first because status is final and can be assigned only
     * there.
     */
    public ActivationResult(CmsActivationData activationData) {
        this(ResultCode.SUCCESS);
        this.activationData = activationData;
    }

    public ActivationResult(ResultCode status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CmsActivationData getActivationData() {
        return this.activationData;
    }

    public ResultCode getStatus() {
        return status;
    }


}
