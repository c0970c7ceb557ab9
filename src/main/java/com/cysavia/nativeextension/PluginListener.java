/*
 * Receives a plugin's result or Error, each tagged with a cuid, and function-call requests.
 */
package com.cysavia.nativeextension;

public interface PluginListener {

	public void pluginSuccess(String result, String cuid);

	public void pluginError(Error result, String cuid);

  public void callCallbackFunction(String functionName);
}
