/*
 * Holds a post-activation request made of two strings and moves it between JSON and Java with
 * flexjson. valueOf parses a JSON string into a new instance, and toJsonString emits the fields
 * under their annotated keys using a serializer configured inside each call.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.models;

import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.VoidTransformer;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;
import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

public class PostActivationRequest {

    @JSON(name = "proofRequest")
    public String proofRequest;

    /**
     * The annotation maps the field cmsMpaId to the key "cmsMPAId", the same key used by the
     * authentication and go-online requests.
     */
    @JSON(name = "cmsMPAId")
    public String cmsMpaId;

    public static PostActivationRequest valueOf(String json) {
        final JSONDeserializer deserializer = new JSONDeserializer();
        return (PostActivationRequest) deserializer.deserialize(json, PostActivationRequest.class);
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
