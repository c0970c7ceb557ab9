/*
 * Empty debug hook: initDebug takes the Application and does nothing.
 */
package es.welnoria.esqueleto.utilidades;

import android.app.Application;

public class UtilidadesDebug {

    public static void initDebug(Application application) {
    }
}
