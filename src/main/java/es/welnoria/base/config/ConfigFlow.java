/*
 * Wraps the "flow" array of ui_flow.json; the list stays null if the key is absent.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigFlow {
	@Expose
	@SerializedName("flow")
	public List<Flow> flows = null;
}
