/*
 * Bridge whose @JavascriptInterface methods WebView JavaScript can call; actualizarMaestro,
 * beOperFinished and oper0111CErrorFinished pass their string argument on to a JSCysaviaListener.
 */
package es.welnoria.base.javascript;

import android.webkit.JavascriptInterface;

import es.welnoria.base.ln.exceptions.BEException;

public class JSCysaviaInterface {
	
	/**
	 * May be null, in which case each forwarding method does nothing.
	 */
	private JSCysaviaListener listener;
	
	public JSCysaviaInterface(JSCysaviaListener listener){
		this.listener = listener;
	}
	
	@JavascriptInterface
	public void setVisibilidadWebviews(String status){
	}
	
	@JavascriptInterface
	public void actualizarMaestro(String messageB64){
		if(listener != null){
			// The string is passed on as received, without decoding.
			listener.onMaestroUpdated(messageB64);
		}
	}
	
	@JavascriptInterface
	public void beOperFinished(String message){
		if(listener != null){
			listener.onOperFinished(message);
		}
	}
	
	@JavascriptInterface
	public void oper0111CErrorFinished(String message){
		new BEException("LLAMADA A oper0111CErrorFinished");
		if(listener != null){
			listener.onOperFinished(message);
		}
	}
}
