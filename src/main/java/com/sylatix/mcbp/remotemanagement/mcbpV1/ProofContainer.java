package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.utils.e.JsonConverter;

/**
 * POJO holding device information and an activation proof.
 */

public class ProofContainer {

    private String deviceInformation;
    private String activationProof;

    public String getDeviceInformation() {
        return deviceInformation;
    }

    public void setDeviceInformation(String deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public String getActivationProof() {
        return activationProof;
    }

    public void setActivationProof(String activationProof) {
        this.activationProof = activationProof;
    }

    /**
     * Serializes this container to JSON. If the converter yields an empty object,
     * the JSON is built by hand, escaping the '"' characters of {@code deviceInformation}.
     */
    public String toJsonString() {
        // A null result from the converter is returned unchanged. Only the exact string "{}"
        // triggers the hand-built fallback.
        String result = new JsonConverter<>(ProofContainer.class).serialize(this);

        if (result != null && result.contentEquals("{}")) {
            result = "{";
            // In the fallback, keys with null values are omitted. activationProof is written as
            // is, without escaping.
            if (getActivationProof() != null) {
                result = result.concat("\"activationProof\":\"" + getActivationProof() + "\"");
            }
            if (getDeviceInformation() != null) {
                // Only double quotes are escaped here. For example, a"b is written as "a\"b".
                result = result.concat((getActivationProof() != null ? "," : "") + "\"deviceInformation\":\"" + getDeviceInformation().replace("\"", "\\\"") + "\"");
            }
            result = result.concat("}");
        }

        return result;
    }

    @Override
    public String toString() {
        return "ProofContainer [deviceInformation=" + getDeviceInformation() + ", activationProof=" + getActivationProof() + "]";
    }
}
