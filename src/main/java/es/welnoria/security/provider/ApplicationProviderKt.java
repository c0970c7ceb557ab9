package es.welnoria.security.provider;

import android.app.Application;

import es.welnoria.security.biometric.core.BiometricManager;

/**
 * Set-up of the security module when the application starts: it keeps the application, follows
 * its current activity and creates the biometric manager.
 */
public final class ApplicationProviderKt {
    public static void set_appliation(Application application) {
        ApplicationProvider.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityProvider.Tracker());
        SecurityProviderKt._biometricManager = new BiometricManager(application);
    }
}
