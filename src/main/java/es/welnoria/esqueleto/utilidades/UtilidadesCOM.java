/*
 * Resolves the back-end base URL. It starts from a built-in default and replaces it with the
 * masters' urlBaseBE when the local database initializes and holds a non-empty value.
 */
package es.welnoria.esqueleto.utilidades;

import android.content.Context;
import android.text.TextUtils;

import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.persistencia.DBManager;
import es.welnoria.base.utilidades.UtilidadesRealm;
import es.welnoria.esqueleto.Aplicacion;

public class UtilidadesCOM extends es.welnoria.base.utilidades.UtilidadesCOM {

    public static String getBeBaseUrl(Context context) {

        String result = "https://be.banking.example";
        DBManager dbManager = DBManager.getInstance();
        // The database is initialized again on every call. A failure goes to
        // UtilidadesRealm.handleRealmError through the listener, and a false return keeps the
        // default URL.
        boolean isRealmOK = dbManager.initialize(Aplicacion.getNfcError(), new DBManager.DBManagerListener() {
            @Override
            public void onError(Exception e) {

                UtilidadesRealm.handleRealmError(Aplicacion.runSecurityCheck());
            }
        });

        if (isRealmOK) {
            Masters masters = dbManager.getMasters();

            if ((masters != null) && (!TextUtils.isEmpty(masters.getUrlBaseBE()))) {
                result = masters.getUrlBaseBE();
            }
        }


        return result;
    }
}
