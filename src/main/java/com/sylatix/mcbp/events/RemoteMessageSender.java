package com.sylatix.mcbp.events;

import com.sylatix.mcbp.sdk.RegistrationManager;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.sdk.SdkCore;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * Forwards remote management payloads and key/value pairs to the SDK.
 */
public class RemoteMessageSender {

    /**
     * Hands a payload to the registration manager. With the MDES protocol the raw bytes of the
     * string are used, otherwise the string is read as hex.
     *
     * @param payload -- the payload
     *
     */
	public static void sendPayload(String payload)
	{
		RegistrationManager mgr = McbpSdk.getInstance().getRegistrationManager();
        HexBytes req;

		if ( McbpSdk.getInstance().getProtocolVersion() == SdkCore.ProtocolVersion.Mdes )
		{
			// getBytes uses the platform default charset, so non-ASCII payloads depend on device
			// settings.
			req = HexBytes.wrap(payload.getBytes());
			mgr.handleCmsRequest(req);
		}
		else
		{
			// Payload must be valid hex here.
			req = HexBytes.fromHex(payload);
			mgr.handleCmsRequest(req);
		}
	}

    /**
     * Passes a key and a value to the SDK's storage.
     *
     * @param key -- the key
     * @param value -- value
     */
	public static void sendKeyValue(String key, String value)
	{
		// Assumes the SDK and its storage manager already exist.
		McbpSdk.getInstance().getServices().getRemoteConfig().storeValue( key, value );
	}
}
