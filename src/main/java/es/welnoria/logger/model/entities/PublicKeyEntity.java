/*
 * Gson model holding the single exposed "publicKey" JSON field.
 */
package es.welnoria.logger.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublicKeyEntity {

	@Expose
	@SerializedName("publicKey")
	public String publicKey;

}
