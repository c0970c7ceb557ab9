/*
 * Receives a RemoteMessage kind with an untyped result object.
 */
package com.sylatix.mcbp.result;

import com.sylatix.mcbp.remotemanagement.mcbpV1.RemoteMessage;

public interface ResultCallback3 {
    void onResult(RemoteMessage.MessageKind kind, Object result);
}
