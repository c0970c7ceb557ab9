/*
 * Carries an activation request as three string fields and converts it to and from JSON with
 * flexjson. valueOf builds a new instance from a JSON string. toJsonString writes the current
 * field values using a serializer that is created and configured inside each call, so instances
 * share no serializer state.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.models;

import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.VoidTransformer;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;
import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

public class ActivationRequest {

    /**
     * The annotation fixes the JSON key, so renaming the Java field leaves the wire format
     * unchanged.
     */
    @JSON(name = "activationCode")
    public String activationCode;

    @JSON(name = "userId")
    public String userId;

    @JSON(name = "version")
    public String version;

    public static ActivationRequest valueOf(String json) {
        JSONDeserializer deserializer = new JSONDeserializer();
        return (ActivationRequest) deserializer.deserialize(json, ActivationRequest.class);
    }

    public String toJsonString() {
        final JSONSerializer jsonSerializer = new JSONSerializer();

        // Exclude class
        jsonSerializer.exclude(new String[] {"*.class"});

        // Convert Buffer type to Hex string
        jsonSerializer.transform(new BufferTransformer(), HexBytes.class);

        // Convert Void type to null
        jsonSerializer.transform(new VoidTransformer(), Void.TYPE);

        return jsonSerializer.serialize(this);
    }

}
