/*
 * Resolves Android resource ids by name and resource type within a given package, and uses that to
 * find a view by name in an activity. Every id lookup returns 0 when no resource of that name and
 * type exists.
 */
package es.welnoria.base.utilidades;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Clase UtilidadesIntegracion.java.
 * Clase de utilidades auxiliares para la obtención de recursos por nombre.
 *<br/>
 */
public class UtilidadesIntegracion {

    public static int getViewId(Resources resources, String viewName, String packageName) {
        return resources.getIdentifier(viewName, "id", packageName);
    }

    public static <E> E findViewByName(Activity activity, String viewName, Class<E> tClass) {
        int viewId = getViewId(activity.getResources(), viewName, activity.getPackageName());
        // An id of 0 means no id resource has that name, so null is returned before findViewById
        // is tried.
        if(viewId == 0) {
            return null;
        }

        // A view of another type makes cast throw ClassCastException, while a null view passes
        // through as null.
        return tClass.cast(activity.findViewById(viewId));
    }

    public static int getStringId(Resources resources, String stringName, String packageName) {
        return resources.getIdentifier(stringName, "string", packageName);
    }

    public static int getIntegerId(Resources resources, String integerName,  String packageName) {
        return resources.getIdentifier(integerName, "integer", packageName);
    }

    public static int getDrawableId(Resources resources, String drawableName, String packageName) {
        return resources.getIdentifier(drawableName, "drawable", packageName);
    }
}
