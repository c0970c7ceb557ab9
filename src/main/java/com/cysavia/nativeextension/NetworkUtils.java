package com.cysavia.nativeextension;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Network checks for the web view and its plugins.
 */
public class NetworkUtils {

    /**
     * Milliseconds allowed for the reachability probe to connect.
     */
    private static final int TIMEOUT = 3000;

    public static boolean isConnectionAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager type of the active network (TYPE_WIFI is 1), or -1 without one.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null ? info.getType() : -1;
    }

    /**
     * True when a connection is active and a socket to hostUrl ("proto://host:port") opens within
     * the timeout. The probe runs on its own thread, so callers on the main thread may use it.
     */
    public static boolean isInternetAvailable(Context context, String hostUrl) {
        if (!isConnectionAvailable(context)) {
            return false;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            final URL url = new URL(hostUrl);
            return executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort()), TIMEOUT);
                        return true;
                    } finally {
                        socket.close();
                    }
                }
            }).get(TIMEOUT * 2, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        } finally {
            executor.shutdownNow();
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
