package es.welnoria.esqueleto.ln;

import android.content.Context;

import es.welnoria.esqueleto.log.LOG;

import java.util.Date;

public class ControlSesionBE extends es.welnoria.base.ln.ControlSesionBE {

	public ControlSesionBE(ControlSesionBEListener handler, Context context) {
		super(handler, context);
	}

	// La sesión es válida mientras no haya pasado el tiempo de expiración (en minutos) desde la última acción
	public final boolean saveLastActionTime() {
        boolean isValid;

		// With no stored time the default -1 leaves only the window itself as the limit, so the
		// session counts as expired.
		final long lastActionTime = preferences.getLong("KEY_SESION_LAST_ACTION_TIME", -1L);
		final long currentTime = new Date().getTime();
        // Converts minutes to milliseconds; a timeout of 15 gives 900000.
        final long sessionWindow = timeout * 60 * 1000;

		LOG.logDebug(getClass(), "[comprobarValidezSesion] comprobación timestamp " + currentTime + " > "
                + (lastActionTime + sessionWindow));
        // The limit is inclusive.
        isValid = currentTime <= lastActionTime + sessionWindow;

        return isValid;
	}
}
