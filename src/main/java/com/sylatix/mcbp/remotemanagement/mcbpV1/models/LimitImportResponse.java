/*
 * Reads a card's limit settings from raw JSON bytes and can write them back out as JSON. valueOf
 * hands the bytes to JsonConverter for this class, and the getters expose the parsed values.
 * toJsonString serializes them with flexjson under the keys the annotations declare.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.models;

import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.JsonConverter;
import com.sylatix.mcbp.utils.e.VoidTransformer;
import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;
import flexjson.JSONSerializer;

public class LimitImportResponse {

    @JSON(name = "DC_ID")
    public String digitizedCardId;

    /**
     * Key and field names differ here. "PIN_NotRequiredLimit" fills supLimit and
     * "PIN_NotRequiredLowLimit" fills infLimit, so the annotation, not the field name, decides
     * which limit is which.
     */
    @JSON(name = "PIN_NotRequiredLimit")
    public float supLimit;

    @JSON(name = "PIN_NotRequiredLowLimit")
    public float infLimit;

    /**
     * These fields are primitives, so they can never be null. The counter limit is an int, while
     * the other limits are floats.
     */
    @JSON(name = "PINRequired_CounterLimit")
    public int pinRequiredCounterLimit;

    @JSON(name = "PINRequired_AccumulatorLimit")
    public float pinRequiredAccumulatorLimit;

    public static LimitImportResponse valueOf(byte[] raw) {
        return new JsonConverter<>(LimitImportResponse.class).deserialize(raw);
    }

    public String getDigitizedCardId() {
        return digitizedCardId;
    }

    public float getInfLimit() {
        return infLimit;
    }

    public float getPinRequiredAccumulatorLimit() {
        return pinRequiredAccumulatorLimit;
    }
    public int getPinRequiredCounterLimit() {
        return pinRequiredCounterLimit;
    }

    public float getSupLimit() {
        return supLimit;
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
