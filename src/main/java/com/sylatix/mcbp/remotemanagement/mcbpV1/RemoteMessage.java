package com.sylatix.mcbp.remotemanagement.mcbpV1;

/**
 * A message of the card-management server.
 */
public class RemoteMessage {
    public enum MessageKind {
        REQUEST, RESPONSE, NOTIFICATION
    }
}
