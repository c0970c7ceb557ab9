package es.welnoria.security.provider;

import android.app.Application;

/**
 * The application, captured by AppContextProvider before Application.onCreate.
 */
public final class ApplicationProvider {
    static Application application;

    public static Application getApplication() {
        return application;
    }
}
