/*
 * Keeps one lazily created instance that holds the configured session timeout, and records a
 * heartbeat: the current time in milliseconds, saved as a string in the given
 * SharedPreferencesManager.
 */
package es.welnoria.esqueleto.ln;

import android.content.Context;

import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.log.LOG;

import java.util.Date;

public class SesionCysavia {

	private static SesionCysavia instance = null;
	public int sessionTimeout;
	
	private SesionCysavia () {
		
	}
	
	public static SesionCysavia getInstance (Context context) {
		
		if (instance == null) {
			instance = new SesionCysavia();
			// Read and parsed only on the first call, so later config changes are not seen. A
			// value that is not a decimal int makes Integer.parseInt throw NumberFormatException.
			instance.sessionTimeout = Integer.parseInt(ModulesConfigManager.getCysaviaConfig(context).sessionTimeoutSeconds);
		}
		
		return instance;
	}
	
	public final void logEvent (String idFunction, String message) {
		LOG.debug3(SesionCysavia.class, idFunction, message, Aplicacion.getNfcError());
	}
	
	public final void saveHeartbeat (SharedPreferencesManager manager) {
		
		long timestamp = new Date().getTime();
		// Element 0 of a fresh Throwable's stack trace is the current frame, so FUNCTION holds
		// this method's own name for the log entry.
		final String FUNCTION = new Throwable().getStackTrace()[0].getMethodName();
		logEvent(FUNCTION, "[setHeartbeat]: " + timestamp);
		
		manager.putString("KEY_SESION_CYSAVIA_LAST_ACTION_TIME", String.valueOf(timestamp));
	}
	
}
