/*
 * Holds the fixed event-name lists for the prelogin and login flows, grouped under the nested
 * PERFS class, each with the same five steps in the same order.
 */
package es.welnoria.esqueleto.ln;

public class ConstantesLN {


    public static final class PERFS {

        /**
         * Each entry has the same suffix at the same index in loginEventNames and differs only in
         * its prelogin prefix.
         */
        public static final String[] preloginEventNames = {
                "cysavia_prelogin_on_init_succes",
                "cysavia_prelogin_on_configure_callback_url",
                "cysavia_prelogin_on_login_loaded",
                "cysavia_prelogin_on_user_logged",
                "cysavia_prelogin_on_home_loaded"

        };

        public static final String[] loginEventNames = {
                "cysavia_login_on_init_succes",
                "cysavia_login_on_configure_callback_url",
                "cysavia_login_on_login_loaded",
                "cysavia_login_on_user_logged",
                "cysavia_login_on_home_loaded"
        };
    }
}
