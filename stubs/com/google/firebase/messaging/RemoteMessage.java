/* Stand-in for Firebase Cloud Messaging's push message (Firebase is not served): only what the app calls. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    /** The message's key-value payload. */
    public Map<String, String> getData() {
        return data;
    }
}
