package es.welnoria.base.utilidades;

import android.content.Context;

/**
 * Clase de utilidades del Componente.
 * Esta clase contiene funciones comunes de utilización en el componente. <br/><br/>
 *
 *
 */
public class UtilidadesCOM {

    /**
     * Se recoge el valor del identificador el el String a partir de su nombre y se retorna formateado con los elementos indicados.
     *
     * @param context Objeto context.
     * @param stringName Nombre del String que recogemos.
     * @param valores Valores con los que cargamos el String con format().
     * @return String - Cadena resultante de formatear el String reccogido.
     */
    public static String getFormattedString(Context context, String stringName, String... valores) {
        String formatStr = context.getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));

        return String.format(formatStr, valores);
    }
}
