/*
 * Converts objects of one fixed class to and from JSON with flexjson, with HexBytes values and
 * byte fields carried as hex strings.
 */
package com.sylatix.mcbp.utils.e;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class JsonConverter<T> {

    private Class<T> type;

    public JsonConverter(Class<T> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T deserialize(byte[] json) {

        // The reader has no explicit charset, so the bytes are decoded with the platform default.
        InputStreamReader input = new InputStreamReader(new ByteArrayInputStream(json));

        // The factories must mirror the transformers in serialize so that output from serialize
        // reads back into the same types.
        return new JSONDeserializer<T>()
                .use(HexBytes.class, new JsonBufferFactory())
                .use(byte.class, new HexByteFactory())
                .deserialize(input, type);
    }

    public String serialize(T object) {
        JSONSerializer serializer = new JSONSerializer();
        // Drops the class property flexjson would otherwise write for every object.
        serializer.exclude(new String[]{"*.class"});
        serializer.transform(new BufferTransformer(), HexBytes.class);
        serializer.transform(new HexByteTransformer(), byte.class);
        serializer.transform(new VoidTransformer(), Void.TYPE);

        return serializer.serialize(object);
    }

}
