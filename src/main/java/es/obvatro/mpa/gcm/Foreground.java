/*
 * Tracks whether the application as a whole is visible by listening to activity lifecycle
 * callbacks, and tells registered listeners when that state flips. One shared instance is created
 * by init or a parameterised get, which registers it with the Application and binds a Handler to
 * the main looper; the no-argument get throws until then. A resume marks the app foreground at
 * once, while a pause only schedules a delayed check. This means moving from one activity to the
 * next, where one pauses and the next resumes, raises no background event.
 */
package es.obvatro.mpa.gcm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * Milliseconds between a pause and its background check; with 500, a resume 300 ms after a
     * pause cancels the check.
     */
    public static final long CHECK_DELAY = 500;

    public static final String TAG = Foreground.class.getName();
    private final static Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);

    private static Foreground instance;
    private static Handler handler;
    /**
     * Starts false, so the first resume after init counts as a transition and calls
     * onBecameForeground.
     */
    private boolean foreground = false;
    /**
     * Set by every pause and cleared by every resume; the delayed check reads it to see whether a
     * resume came in between.
     */
    private boolean paused = true;
    private Runnable pendingCheck;

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Iteration runs over a snapshot, so a listener may add or remove listeners while being
     * notified without a ConcurrentModificationException.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();

    public static Foreground get() {
        if (instance == null)
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        return instance;
    }

    public static Foreground get(Application application) {
        if (instance == null)
            init(application);
        return instance;
    }

    /**
     * Initialises through the application context; if that is not an Application, it throws
     * instead of returning null.
     */
    public static Foreground get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application)
                return init((Application) appContext);
            throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    /**
     * A second call returns the existing instance and ignores its argument, so the callbacks are
     * registered with the Application only once.
     */
    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
            handler = new Handler(Looper.getMainLooper());
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Drops the check posted by the preceding pause, so a pause followed quickly by a resume
        // never reports background.
        if (pendingCheck != null)
            handler.removeCallbacks(pendingCheck);

        if (wasBackground) {
            for (ForegroundListener l : listeners) {
                // Each listener runs in its own try, so one that throws does not stop the rest;
                // the failure is only logged.
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    logger.info2("oAR: " + exc.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Keeps at most one pending check: an earlier one is removed before the new one is posted.
        if (pendingCheck != null)
            handler.removeCallbacks(pendingCheck);

        // The app is only considered in background if no activity resumed within the delay
        handler.postDelayed(pendingCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags are read again when the check runs, because a resume may have cleared
                // paused during the delay.
                if (foreground && paused) {
                    foreground = false;
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            logger.info2("oAP: " + exc.getMessage());
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
