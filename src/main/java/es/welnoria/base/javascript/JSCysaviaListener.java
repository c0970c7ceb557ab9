/*
 * Callbacks that JSCysaviaInterface invokes with strings sent from JavaScript.
 */
package es.welnoria.base.javascript;

public interface JSCysaviaListener {
	
	void onMaestroUpdated(String encodedMaestro);
	void onOperFinished(String encodedData);

}
