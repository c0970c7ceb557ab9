/*
 * Builds one log record from entity, user, message, app name, app version and a device
 * description, then renders it as a query string. The timestamp and device text are fixed when the
 * record is built. generateCompleteLog can then rewrite the message into a routed form before the
 * record is rendered.
 */
package es.welnoria.logger.model.entities;

import android.content.Context;

public class Elk {

	private String timestamp;

	private String entidad;

	private String usuario;

	private String log;

	private String app;

	private String vApp;

	private String data;

	public Elk(Context context, String entidad, String usuario, String log, String app, String vApp, DeviceInfo deviceInfo) {
		this.entidad = entidad;
		this.usuario = usuario;
		// Epoch milliseconds as decimal text, taken once at construction, not when the record is
		// sent.
		this.timestamp = Long.toString(System.currentTimeMillis());
		this.log = log;
		this.app = app;
		this.vApp = vApp;
		// Stores only the string form, so later changes to the DeviceInfo object do not reach this
		// record.
		this.data = deviceInfo.toString();
	}

	/**
	 * Wraps the current log text. For example, app "X", method "GET", origin "A", dest "B" and log
	 * "ok" give "[X] [GET] A -> B : ok". A second call wraps the already wrapped text again.
	 */
	public void generateCompleteLog(String method, String origin, String dest){
		setLog("["+app+"] [" + method + "] "+origin+" -> "+dest+" : " + log);
	}

	public String getApp() {
		return app;
	}

	public String getLog() {
		return this.log;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public String getdata() {
		return this.data;
	}

	public String getentidad() {
		return this.entidad;
	}

	public String getusuario() {
		return this.usuario;
	}

	public String getvApp() {
		return this.vApp;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setdata(String data) {
		this.data = data;
	}

	public void setentidad(String entidad) {
		this.entidad = entidad;
	}

	public void setusuario(String usuario) {
		this.usuario = usuario;
	}

	public void setvApp(String vApp) {
		this.vApp = vApp;
	}

	/**
	 * Starts with "?" so it can be appended to a base URL. entidad is not part of this string.
	 */
	@Override
	public String toString() {
		return "?timestamp=" + this.timestamp +
				"&usuario=" + this.usuario +
				"&log=" + this.log +
				"&app=" + this.app +
				"&vApp=" + this.vApp +
				"&data=" + this.data;
	}
}
