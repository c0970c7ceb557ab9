package es.welnoria.security.biometric.com.events;

/**
 * Receives one of the BiometricEvent event type constants together with its message.
 */
public interface BiometricEventsListener {

    /**
     * Invoked when a biometric event is launched
     */
    void onBiometricEvent(final @BiometricEvent.EventType int eventType, final String message);
}
