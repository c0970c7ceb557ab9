package es.welnoria.base.utilidades;

import android.content.Context;

import es.obvatro.mpa.security.TamperChecks;
import es.welnoria.esqueleto.BuildConfig;

/**
 * Comprobación anti-tamper de la aplicación: sólo es válida si pasa todas las comprobaciones de
 * integridad (root, depuración, firma del APK frente a la clave de BuildConfig, hooks y tiempos).
 */
public class AntitamperUtilities {

    public static boolean isAppValid(Context context) {
        return TamperChecks.getIntegrityCode(context, BuildConfig.keyData).isEmpty();
    }
}
