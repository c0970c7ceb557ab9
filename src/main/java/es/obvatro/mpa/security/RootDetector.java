package es.obvatro.mpa.security;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

/**
 * Whether the device is rooted, by RootBeer's checks.
 */
public class RootDetector {
    public static boolean isRooted(Context context) {
        return new RootBeer(context).isRooted();
    }
}
