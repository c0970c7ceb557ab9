/*
 * Keeps a static reference to the activity most recently created or resumed, updated by Tracker
 * once it is registered and cleared when that activity is destroyed.
 */
package es.welnoria.security.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The activity in front, followed through the application's lifecycle callbacks.
 */
public final class ActivityProvider {
    /**
     * Null before any activity is created and after the tracked activity is destroyed.
     */
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming updates the reference, so an earlier activity becomes current again when
            // the user returns to it.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the reference only when the destroyed activity is the tracked one, so
            // destroying a background activity keeps the front one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
