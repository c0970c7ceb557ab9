/*
 * Maps the running app's package name to an app id and a display name through two switches that
 * list the same package groups.
 */
package es.obvatro.mpa.update;

import android.content.Context;

public class AppBankResolver {
    public static String getAppId(Context context) {
        String packageName = context.getPackageName();
        // Any package not listed reaches default, which shares the first group's return of 200001,
        // so this method never returns null or an empty string.
        switch (packageName) {
            case "es.obvatro.cysavia2000appstore":
            case "es.obvatro.cysavia2000.develop":
            case "es.obvatro.cysavia2000":
            case "es.welnoria.cecaapp.develop":
            case "es.welnoria.cecaapp":
            default:
                return "200001";
            case "es.obvatro.cysavia2048appstore":
            case "es.obvatro.cysavia2048appstore.debug":
            case "es.liberbank.cajasturapp.desa":
            case "es.liberbank.cajasturapp":
                return "204801";
            case "es.obvatro.cysavia2085appstore":
            case "es.ibercaja.wallet.test":
                return "208501";
            case "es.obvatro.cysavia2091appstore":
            case "com.cysavia.sample.AbancaPre":
            case "com.cysavia.sample.AbancaPro":
                return "209101";
            case "es.obvatro.cysavia2103appstore":
            case "es.obvatro.cysavia2103appstore.debug":
            case "es.obvatro.cysavia2103appstore.ff":
                return "210301";
            case "es.univia.unicajamovil":
            case "es.univia.unicajamovil.privada":
            case "es.unicajabanco.app":
                return "210302";
            case "es.welnoria.cajalnet.desa":
            case "es.welnoria.cajalnet.fnf":
            case "es.welnoria.cajalnet":
                return "300101";
        }
    }

    public static String getBankName(Context context) {
        // Unlike getAppId, an unlisted package gets an empty string here rather than a fallback
        // value.
        switch (context.getPackageName()) {
            case "es.obvatro.cysavia2000appstore":
            case "es.obvatro.cysavia2000.develop":
            case "es.obvatro.cysavia2000":
            case "es.welnoria.cecaapp.develop":
            case "es.welnoria.cecaapp":
                return "Alpha";
            case "es.obvatro.cysavia2048appstore":
            case "es.obvatro.cysavia2048appstore.debug":
            case "es.liberbank.cajasturapp.desa":
            case "es.liberbank.cajasturapp":
                return "Delta";
            case "es.obvatro.cysavia2085appstore":
            case "es.ibercaja.wallet.test":
                return "Beta";
            case "es.obvatro.cysavia2091appstore":
            case "com.cysavia.sample.AbancaPre":
            case "com.cysavia.sample.AbancaPro":
                return "Epsilon";
            case "es.obvatro.cysavia2103appstore":
            case "es.obvatro.cysavia2103appstore.debug":
            case "es.obvatro.cysavia2103appstore.ff":
                return "Gamma";
            // Returns the same name as the previous group, while getAppId gives these packages
            // 210302 instead of 210301.
            case "es.univia.unicajamovil":
            case "es.univia.unicajamovil.privada":
            case "es.unicajabanco.app":
                return "Gamma";
            case "es.welnoria.cajalnet.desa":
            case "es.welnoria.cajalnet.fnf":
            case "es.welnoria.cajalnet":
                return "Zeta";
            default:
                return "";
        }
    }
}
