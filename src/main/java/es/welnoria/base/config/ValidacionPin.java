/*
 * Length bounds for the PIN, from min_chars and max_chars; both are 0 when the key is absent.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidacionPin {

	@Expose
	@SerializedName("min_chars")
	public int minChars;

	@Expose
	@SerializedName("max_chars")
	public int maxChars;
}
