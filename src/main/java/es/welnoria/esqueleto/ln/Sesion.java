/*
 * Acts as the single listener for backend session control. getInstance builds the shared instance
 * and its ControlSesionBE. isSessionValid skips the check when session control is off and
 * otherwise asks ControlSesionBE whether the last action falls within the timeout.
 * notifySessionExpired shows an expiry dialog whose button dismisses it and enqueues a logout
 * request.
 */
package es.welnoria.esqueleto.ln;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import es.welnoria.base.config.ConfigEsqueleto;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.customcomponents.CecaAlertDialogWrapper;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.comunicaciones.ComManager;
import es.welnoria.esqueleto.comunicaciones.LogoutCallback;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.UtilidadesCOM;
import es.obvatro.cysavia2091appstore.R;

public class Sesion implements es.welnoria.base.ln.ControlSesionBE.ControlSesionBEListener{

	/**
	 * Instancia única de esta clase
	 */
	private static Sesion instance = null;
	private static Context context;
	private static String TAG = Sesion.class.getSimpleName();

	private static boolean notified = false;
	public static ControlSesionBE controlSesionBE;
	
	
	/**
	 * Constructor vacío
	 */
	private Sesion() {
	}
	
	/**
	 * Creates the singleton and its ControlSesionBE on the first call only. The new instance is
	 * passed in as the listener, so expiry notices from ControlSesionBE reach
	 * notifySessionExpired.
	 */
	public static Sesion getInstance(Context expectedContext) {
		if(instance==null) {
			instance = new Sesion();
			controlSesionBE = new ControlSesionBE(instance, expectedContext);
		}
		// Runs on every call, so the static context always holds the latest argument, while
		// controlSesionBE keeps the one from the first call.
		context = expectedContext;
		return instance;
	}
	
	//// NOTIFICACIÓN SESIÓN CADUCADA ////
	@Override
	public final void notifySessionExpired() {
		LOG.logDebug(getClass(), "[notificaSesionBECaducada] Mostrando dialog sesi\u00f3n caducada...");
		
		Context context = Aplicacion.runSecurityCheck();
		
		LOG.logDebug(getClass(), "Notificacion Sesion BE caducada");
		new CecaAlertDialogWrapper() {
			@Override
			public final void onButtonClick(DialogInterface dialog, View v, int which) {
				dialog.dismiss();
				
				Activity activity = Aplicacion.runSecurityCheck();
				ComManager comManager = ComManager.getInstance(activity);
				String beBaseUrl = UtilidadesCOM.getBeBaseUrl(activity);
				String sessionId = controlSesionBE.getSessionId();
				// The logout URL carries the session id from controlSesionBE as a ;jsessionid path
				// parameter after the base URL.
				String logoutUrl =beBaseUrl + "/BEWeb/0487/M487/desconexion.action;jsessionid=" + sessionId;
				
				activity = Aplicacion.runSecurityCheck();
				comManager.service.logout(logoutUrl).enqueue(new LogoutCallback(comManager));
			}
		}.showDialogInContext(context, context.getString(R.string.SESION_CADUCADA_TITLE), context.getString(R.string.SESION_CADUCADA_MESSAGE), null, context.getString(es.welnoria.base.R.string.GENERAL_ACEPTAR));
	}
	
	//// GESTIÓN SESIONES ////
	public final boolean isSessionValid (Context context) {
		final ConfigEsqueleto configEsqueleto = ModulesConfigManager.getSkeletonConfig(context);
		// Reads as (config != null && enabled) ? false : true. A missing config gives true, and a
		// config with control off also gives true. Only a config with control on gives false and
		// falls through to the timestamp check.
		boolean validSession = configEsqueleto != null && configEsqueleto.sessionControlEnabled ? false : true;
		
		if (!validSession) {
			validSession = controlSesionBE.saveLastActionTime();
		}
		

		LOG.logDebug(getClass(), "[comprobarValidezSesion] \u00bfes v\u00e1lida la sesi\u00f3n? " + validSession);
		
		return validSession;
	}
}
