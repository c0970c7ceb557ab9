/*
 * Records which activity is currently resumed so that callers can ask for the one in front. The
 * field is set on resume and cleared on pause, and the other callbacks do nothing. It only sees
 * these events once it is registered with the Application.
 */
package com.sylatix.mcbp.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activity in front of the application.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private Activity foreground;

    /**
     * Returns null when no activity is resumed, such as between a pause and the next resume.
     */
    public Activity getForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the field only when the paused activity is the recorded one, so a pause from
        // another activity never removes a newer foreground.
        if (foreground == activity) {
            foreground = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
