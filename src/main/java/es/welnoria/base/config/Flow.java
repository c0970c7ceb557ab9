/*
 * One navigation rule from ui_flow.json: a source, a trigger id, and the Target to go to.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Flow {
	@Expose
	@SerializedName("source")
	public String source;
	@Expose
	@SerializedName("target")
	public Target target;
	@Expose
	@SerializedName("triggerId")
	public String triggerId;
}
