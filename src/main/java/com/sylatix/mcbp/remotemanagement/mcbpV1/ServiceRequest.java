package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mcbp.utils.e.BufferTransformer;
import com.sylatix.mcbp.utils.e.HexByteFactory;
import com.sylatix.mcbp.utils.e.HexByteTransformer;
import com.sylatix.mcbp.utils.e.JsonBufferFactory;
import com.sylatix.mcbp.utils.e.VoidTransformer;
import com.sylatix.mobile_api.a.HexBytes;
import flexjson.JSON;
import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

/**
 * This Class is an implementation of Service Request.
 */
public class ServiceRequest implements Serializable {
    private static final long serialVersionUID = 52084021652089521L;


    @JSON(name = "serviceData")
    private String serviceData;
    @JSON(name = "serviceID")
    private String serviceId;
    @JSON(name = "serviceRequestID")
    private String serviceRequestId;

    /**
     * Factory method. Create a {@code ServiceRequest} from a JSON string.
     *
     * @param jsonString the JSON document as bytes
     * @return Newly created {@code ServiceRequest}
     */
    public static ServiceRequest valueOf(byte[] jsonString) {
        // No charset is given, so the bytes are decoded with the platform default charset.
        Reader reader = new InputStreamReader(new ByteArrayInputStream(jsonString));
        JSONDeserializer<ServiceRequest> deserializer = new JSONDeserializer<>();
        // These factories rebuild HexBytes fields and byte values from their JSON form. They must
        // stay paired with the transformers in toJsonString for the output to read back.
        deserializer.use(HexBytes.class, new JsonBufferFactory()).use(byte.class, new HexByteFactory());
        return deserializer.deserialize(reader, ServiceRequest.class);
    }

    /**
     * Return the service data as a string.
     *
     * @return The service data
     */
    public String getServiceData() {
        return this.serviceData;
    }

    /**
     * Return the service id defining the service to be executed.
     *
     * @return ID defining the service to be executed.
     */
    public String getServiceId() {
        return this.serviceId;
    }

    /**
     * Return the service request id.
     *
     * @return ID defining the service request.
     */
    public String getServiceRequestId() {
        return this.serviceRequestId;
    }

    /**
     * Set the service data as a string.
     *
     * @param serviceData the service data
     */
    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * Set the service ID defining the service to be executed.
     *
     * @param serviceId ID defining the service to be executed.
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Set the service request ID defining the service request.
     *
     * @param serviceRequestId ID defining the service request.
     */
    public void setServiceRequestId(String serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    /**
     * Builds its own serializer rather than using JsonConverter, so HexBytes and byte values are
     * written in the form valueOf expects.
     */
    public String toJsonString() {
        final JSONSerializer serializer = new JSONSerializer();

        serializer.exclude("*.class");
        // Changing either transformer here needs the matching factory in valueOf changed too.
        serializer.transform(new BufferTransformer(), HexBytes.class);
        serializer.transform(new HexByteTransformer(), byte.class)
                .transform(new VoidTransformer(), void.class);

        return serializer.serialize(this);
    }
}
