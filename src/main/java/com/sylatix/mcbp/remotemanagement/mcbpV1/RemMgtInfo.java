/*
 * Holds one binary payload that is read from JSON bytes and shown by toString; the fixed
 * serialVersionUID keeps stored instances readable.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.utils.e.JsonConverter;
import com.sylatix.mobile_api.a.HexBytes;

import java.io.Serializable;

public class RemMgtInfo implements Serializable {
    private static final long serialVersionUID = 8857699953287624231L;
    private HexBytes data;

    /**
     * Parses the given JSON bytes into a new instance; malformed input is handled by
     * JsonConverter.
     */
    public static RemMgtInfo valueOf(byte[] jsonString) {
        return new JsonConverter<>(RemMgtInfo.class).deserialize(jsonString);
    }

    /**
     * binary data
     */
    public HexBytes getData() {
        return this.data;
    }

    public void setData(HexBytes data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Data [data=" + this.data + "]";
    }
}
