package es.welnoria.esqueleto.ln;

import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.log.LOG;

public class FlagSyncManager {
	
	private static FlagSyncManager mInstancia = null;
	
	private boolean mFlag1 = false;
	private boolean mFlag2 = false;
	
	private FlagSyncCallback callback;
	
	private FlagSyncManager(){
		callback = null;
	}
	
	/**
	 * Lazily creates the single shared manager on the first call.
	 */
	public static FlagSyncManager getInstance() {
		if (mInstancia == null) {
			mInstancia = new FlagSyncManager();
		}
		return mInstancia;
	}
	
	private void logInfo (String function, Class<?> idInstance, String message) {
		LOG.info3(idInstance, function, message, Aplicacion.getNfcError());
	}
	
	private void logError (String function, Class<?> idInstance, String message) {
		LOG.warn2(idInstance, function, message, Aplicacion.getNfcError());
	}
	
	private void logDebug (String function, String message) {
		LOG.debug3(FlagSyncManager.class, function, message, Aplicacion.getNfcError());
	}
	
	/**
	 * Registering a callback also clears both flags, so completions recorded before registration
	 * are discarded.
	 */
	public final synchronized void setCallback(FlagSyncCallback call){
		this.callback = call;
		this.resetFlags();
	}
	
	/**
	 * Only ids 1 and 2 are recognised. Any other id is logged and ignored. Every call re-checks
	 * sync, so after both flags are set each further call fires onSyncComplete again.
	 */
	public final synchronized void setFlagCompleted(int flag) {
		
		switch (flag) {
		case 1:
			mFlag1 = true;
			// Stack frame 0 is this method, so its name becomes the function tag in the log.
			logDebug(new Throwable().getStackTrace()[0].getMethodName(), "[FlagSyncManager] Flag 1 = true");
			break;
		case 2:
			mFlag2 = true;
			logDebug(new Throwable().getStackTrace()[0].getMethodName(), "[FlagSyncManager] Flag 2 = true");
			break;
		default:
			logError(new Throwable().getStackTrace()[0].getMethodName(), FlagSyncManager.class,
					"Error al marcar flag como completado, no parece que pertenezca al gestor actual.");
			break;
		}
		
		this.notifyIfSynced();
	}
	
	/**
	 * Requires a callback registered through setCallback. With none, callback is null and ids 1 or
	 * 2 throw NullPointerException.
	 */
	public final void propagateFlag(int flag, String tipoError) {
		
		switch (flag) {
		case 1:
			this.callback.onFlagPropagated(tipoError, 1);
			break;
			
		case 2:
			this.callback.onFlagPropagated(tipoError, 2);
			break;
		default:
			logError(new Throwable().getStackTrace()[0].getMethodName(), FlagSyncManager.class,
					"Error al propagar un flag fallido, no parece que pertenezca al gestor actual.");
			break;
		}
	}
	
	
		
		
	/**
	 * Realiza una llamada al Listener para indicar que se han acabado de sincronizar los flags
	 * asociados a este {@link FlagSyncManager}.
	 */
	public final void notifyIfSynced () {
		
		// isSynced requires a non-null callback, so the call below cannot hit a missing callback.
		if (this.isSynced()) {
			logInfo(new Throwable().getStackTrace()[0].getMethodName(), FlagSyncManager.class, "checkSync()" );
			this.callback.onSyncComplete();
		}
	}

	/**
	 * Devuelve el estado del {@code flag} indicado por parámetro.
	 * 
	 * @param flag
	 *            El flag cuyo estado se desea conocer.
	 * @return {@code boolean} con el estado del flag, o {@code false} si el flag no pertenece a este
	 *         {@link FlagSyncManager}.
	 */
	public final synchronized boolean getFlagState (int flag) {
		boolean state = false;
		
		switch (flag) {
		case 1:
			state = isFlag1Set();
			break;
		case 2:
			state = isFlag2Set();
			break;
		default:
			logError(new Throwable().getStackTrace()[0].getMethodName(), FlagSyncManager.class, "Error al comprobar el estado del flag, no parece que pertenezca al gestor actual.");
			break;
		}
		
		return state;
	}

	/**
	 * Indica si el {@link FlagSyncManager} está sincronizado: hay un callback registrado y ambos flags
	 * están completados.
	 * 
	 * @return {@code boolean} indicando si se ha finalizado o no la sincronización del {@link FlagSyncManager}.
	 */
	public final boolean isSynced () {
		boolean result = false;
		
		logDebug(new Throwable().getStackTrace()[0].getMethodName(), "[FlagSyncManager] mFlag1=" 
				+ mFlag1 + " & mFlag2=" + mFlag2);
		
		if (callback != null && mFlag1 && mFlag2) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Resetea los flags asociados al manager.
	 */
	public final synchronized void resetFlags () {
		// Clearing the flags does not notify anyone. Both flags must be set again to reach sync.
		mFlag1 = false;
		mFlag2 = false;
	}

	//// MÉTODOS DE ACCESO A LOS FLAGS ////

	public final synchronized boolean isFlag1Set() {

		return this.mFlag1;
	}

	public final synchronized boolean isFlag2Set() {

		return this.mFlag2;
	}
	
	
	
}
