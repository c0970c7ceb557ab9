/*
 * Wraps a single identifier for a go-online request and converts it between JSON and Java with
 * flexjson. valueOf reads a JSON string into a new instance, and toJsonString serializes it with a
 * serializer configured fresh on each call.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.models;

import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.VoidTransformer;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;
import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

public class GoOnlineRequest {

    @JSON(name = "cmsMPAId")
    public String cmsMpaId;

    public static GoOnlineRequest valueOf(String json) {
        JSONDeserializer deserializer = new JSONDeserializer();
        return (GoOnlineRequest) deserializer.deserialize(json, GoOnlineRequest.class);
    }

    public String toJsonString() {
        // The exclude pattern drops the class property that flexjson adds by default, which leaves
        // only the cmsMPAId key in the output.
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
