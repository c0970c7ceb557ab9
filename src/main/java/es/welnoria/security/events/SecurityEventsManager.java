/*
 * Holds one static listener and forwards each request to it. With no listener set, the string
 * requests return an empty string and key deletion does nothing.
 */
package es.welnoria.security.events;

public class SecurityEventsManager {

    /**
     * Replaced by each setEventsListener call, and null is accepted.
     */
    private static SecurityEventsListener mEventsListener;

    public static void setEventsListener(SecurityEventsListener eventsListener) {
        mEventsListener = eventsListener;
    }

    public static String onVerifyChallenge(String retoCifrado) {
        if (mEventsListener != null)
            return mEventsListener.onVerifyChallenge(retoCifrado);

        return "";
    }

    public static String onGetDeviceUUID() {
        if (mEventsListener != null)
            return mEventsListener.onGetDeviceUUID();

        return "";
    }

    public static String onAltaUDID() {
        if (mEventsListener != null)
            return mEventsListener.onAltaUDID();

        return "";
    }

    public static void onDeleteKeys() {
        if (mEventsListener != null)
            mEventsListener.onDeleteKeys();
    }
}
