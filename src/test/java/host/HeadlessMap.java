package host;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the maps renderer, which Google Play services hold and this machine lacks: every SupportMapFragment
 * gets a map that draws nothing. Its camera moves at once (an animation's callback finishes), markers, settings and
 * bitmaps are handles that do nothing, and the whole world is in view; the markers on the map are kept with their
 * titles ({@link #MARKERS}). Tests use it with
 * {@code @Config(shadows = HeadlessMap.class, instrumentedPackages = "com.google.android.gms.maps")}.
 */
@Implements(SupportMapFragment.class)
public class HeadlessMap {

    /** The markers on the map now, each with its title. */
    public static final Map<Object, String> MARKERS = Collections.synchronizedMap(new HashMap<>());

    @Implementation
    protected void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(headless(IGoogleMapDelegate.class))));
    }

    /** The camera and bitmap factories, which Play services set up when a map starts. */
    public static void install() {
        CameraUpdateFactory.zza(headless(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(headless(zze.class));
        MARKERS.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T> T headless(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof zzc) {
                    ((zzc) arg).onFinish();
                }
            }
            Class<?> result = method.getReturnType();
            if (result == CameraPosition.class) {
                return new CameraPosition(new LatLng(0, 0), 15, 0, 0);
            }
            if (result == VisibleRegion.class) {
                LatLngBounds world = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 179.99));
                return new VisibleRegion(world.southwest, new LatLng(-85, 179.99), new LatLng(85, -180), world.northeast, world);
            }
            if (method.getName().equals("remove")) {
                MARKERS.remove(proxy);
            }
            if (result.isInterface()) {
                Object made = headless(result);
                if (args != null && args.length == 1 && args[0] instanceof MarkerOptions) {
                    MARKERS.put(made, ((MarkerOptions) args[0]).getTitle());
                }
                return made;
            }
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }
}
