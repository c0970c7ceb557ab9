package com.sylatix.mcbp.events;

import com.sylatix.mcbp.core.RequestCallback;
import com.sylatix.mcbp.device.DeviceInfoProvider;
import com.sylatix.mcbp.sdk.McbpSdk;

public class CardActions extends CardEventDispatcher {
	
	public static void sendMessage(String value) {
		McbpSdk.getInstance().getRegistrationManager().sendMessage(value);
	}
	
	public static void sendRequestWithCallback(String operation, String requestId, final RequestCallback callback) {
		DeviceInfoProvider deviceDetails = new DeviceInfoProvider(McbpSdk.getInstance().getContext());
		McbpSdk.getInstance().getRegistrationManager().sendRequest(deviceDetails, operation, requestId, callback);
	}



	/**
	 * Checks for a null SDK instance, which the other methods here do not. They fail if called
	 * before the SDK exists.
	 */
	public static boolean isAvailable() {
		if (McbpSdk.getInstance() == null) return false;

        return McbpSdk.getInstance().getStatus().isReady();
	}


	public static String getIdentifier() {
		// Identifier held by the registration manager
		return (McbpSdk.getInstance().getRegistrationManager().getRegistrationData().getIdentifier());
	}
}
