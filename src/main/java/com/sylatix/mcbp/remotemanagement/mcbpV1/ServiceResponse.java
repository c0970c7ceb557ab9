/*
 * Represents a reply to a service request as three strings (request ID, response code and data),
 * and writes itself to JSON through JsonConverter.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.utils.e.JsonConverter;

import java.io.Serializable;

/**
 * Encapsulates a response to {@code ServiceRequest}
 */
public class ServiceResponse implements Serializable {
    /**
     * Pinned so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1255454743594073774L;

    private String serviceData;
    private String serviceRequestId;
    private String serviceResponseCode;

    public String getServiceData() {
        return this.serviceData;
    }

    public String getServiceRequestId() {
        return this.serviceRequestId;
    }

    public String getServiceResponseCode() {
        return this.serviceResponseCode;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public void setServiceRequestId(String serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    public void setServiceResponseCode(String serviceResponseCode) {
        this.serviceResponseCode = serviceResponseCode;
    }

    /**
     * Builds a new converter on each call; field names and null handling follow JsonConverter.
     */
    public String toJsonString() {
        return new JsonConverter<>(ServiceResponse.class).serialize(this);
    }
}
