package es.welnoria.base.ln;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import es.welnoria.base.utilidades.UtilidadesIntegracion;

import java.util.Date;

/**
 * Controlador de la sesión con el backend
 */
public class ControlSesionBE {
	
	/**
	 * Listener de eventos de control de sesión
	 *
	 */
	public interface ControlSesionBEListener {
		void notifySessionExpired();
	}
	
	/** tag con fines de depuración */
	protected static final String TAG = ControlSesionBE.class.getSimpleName();

	/** listener de eventos de control de sesión */
	protected ControlSesionBEListener listener;

	/** tiempo máximo de sesión válida */
	protected int timeout;

	/** sessionId */
	protected String sessionId = "";
	
	/** preferencias */
	protected SharedPreferences preferences;
	
	/**
	 * Inicialización del controlador
	 * 
	 * @param userListener
	 *            utilización del listener de eventos de sesión
	 * @param context
	 *            contexto de aplicación
	 */
	public ControlSesionBE( ControlSesionBEListener userListener , Context context ) {
		// asignación de listener
		listener = userListener;
		// obtención del tiempo de timeout
		timeout = context.getResources().getInteger(
				UtilidadesIntegracion.getIntegerId(context.getResources(), "timeout_sesionbe", context.getPackageName()));
		// obtención de preferencias
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Stores wall-clock time in milliseconds since the epoch. apply() updates memory at once and
	 * writes to disk asynchronously.
	 */
	private void saveLastActionTime() {
		long lasAtionTime = new Date().getTime();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("KEY_SESION_LAST_ACTION_TIME", lasAtionTime);
		editor.apply();
		
	}
	
	public final void resetLastActionTime() {
		SharedPreferences.Editor editor = preferences.edit();
		// -1 marks "no recorded action" and cannot be mistaken for a real timestamp.
		editor.putLong("KEY_SESION_LAST_ACTION_TIME", -1);
		editor.apply();
		
	}

	/**
	 * Actualiza el sessionId activa en el backend y reinicia el tiempo de espera
	 *
	 * @param id
	 *            Session Id
	 */
	public final void updateSessionId(String id) {
		// The session id lives only in memory, unlike the last action time, so it is lost with
		// this object.
		sessionId = id;
		saveLastActionTime();
	}

	/**
	 * Marca el tiempo de la última acción
	 */
	public final void recordAction() {
		saveLastActionTime();
	}

	/**
	 * Obtiene el último sessionId
	 *
	 * @return Sessio ID
	 */
	public final String getSessionId() {
		return sessionId;
	}
}
