/*
 * On creation, installs an ExceptionHandler over the shared static callback list and stores the
 * application context for static access through getContext.
 */
package es.welnoria.base;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.List;

public class Aplicacion extends MultiDexApplication {

    private static Context context;

    private static Activity activity;

    private static List<ExceptionHandlerCallback> callbacks = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ExceptionHandler reads the current default handler when constructed, so it must be built
        // before this call replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(callbacks));
        context = getApplicationContext();
    }

}
