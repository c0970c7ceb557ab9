/*
 * Holds an authentication request with three string fields and maps it to and from JSON through
 * flexjson. valueOf parses a JSON string into a new instance, and toJsonString serializes the
 * instance's fields with a serializer built and configured inside each call.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.models;

import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.VoidTransformer;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;
import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

public class AuthenticationRequest {

    @JSON(name = "authenticationCode")
    public String authenticationCode;

    /**
     * The JSON key is spelled "cmsMPAId" while the field is cmsMpaId, and the annotation keeps
     * both parsing and serializing on the key's spelling.
     */
    @JSON(name = "cmsMPAId")
    public String cmsMpaId;

    @JSON(name = "version")
    public String version;

    public static AuthenticationRequest valueOf(String json) {
        JSONDeserializer deserializer = new JSONDeserializer();
        return (AuthenticationRequest) deserializer.deserialize(json, AuthenticationRequest.class);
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
