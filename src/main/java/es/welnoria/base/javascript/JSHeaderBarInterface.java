/*
 * Bridge object exposing methods to WebView JavaScript; printTitle forwards the page title to a
 * HeaderBarListener.
 */
package es.welnoria.base.javascript;

import android.webkit.JavascriptInterface;

public class JSHeaderBarInterface {
	
	/**
	 * May be null, in which case printTitle does nothing.
	 */
	private HeaderBarListener listener;
	
	public JSHeaderBarInterface(HeaderBarListener listener){
		this.listener = listener;
	}
	
	@JavascriptInterface
	public void actualizarMaestro(String messageB64){
	}
	
	@JavascriptInterface
	public void closeWindow() {
	}
	
	@JavascriptInterface
	public void documentRead() {
	}
	
	@JavascriptInterface
	public void secLoaderVisibility(boolean visibility) {
	}
	
	@JavascriptInterface
	public void mainLoaderVisibility(boolean loaderVisibility) {
	}
	
	@JavascriptInterface
	public void printTitle(String page_title) {
		if(listener != null){
			// Bridge calls arrive on a WebView background thread rather than the UI thread, so a
			// listener that touches views must post the work to the UI thread.
			listener.onTitlePrinted(page_title);
		}
	}
	
	@Deprecated
	@JavascriptInterface
	public void desconectar() { }

	@JavascriptInterface
	public void desconectar(String type) {
	}
}
