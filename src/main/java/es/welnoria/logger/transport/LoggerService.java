package es.welnoria.logger.transport;

import com.google.gson.JsonObject;

import es.welnoria.logger.model.entities.PublicKeyEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoggerService {

    /**
     * Gets entity public key
     *
     * @param entityCode entity param path
     */
    @GET("{entity_code}/logs/getKey")
    Call<PublicKeyEntity> getKey(@Path(value = "entity_code", encoded = true) String entityCode
    );

    /**
     * Sends a log message to Elk
     *
     * @param entityCode entity param path
     * @param data       data param body
     */
    @POST("{entity_code}/logs/sendLog")
    Call<Object> sendLog(@Path(value = "entity_code", encoded = true) String entityCode,
                         @Body JsonObject data);

}
