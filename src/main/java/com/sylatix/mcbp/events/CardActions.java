/*
 * Static shortcuts into the SDK singleton: messages and user registration go to its registration
 * manager, a token request reaches the card store only after the payment store accepts the card,
 * and availability and identifier both read the CMS MPA id from the remote manager.
 */
package com.sylatix.mcbp.events;

import com.sylatix.mcbp.api.RegistrationCallback;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.device.DeviceInfoProvider;
import com.sylatix.mcbp.sdk.McbpSdk;

public class CardActions extends CardEventDispatcher {
	
	public static void sendMessage(String value) {
		McbpSdk.getInstance().getRegistrationManager().sendMessage(value);
	}
	
	public static void sendRequestWithCallback(String operation, String requestId, final RegistrationCallback callback) {
		// Device details are built from the SDK context again on each request.
		DeviceInfoProvider deviceDetails = new DeviceInfoProvider(McbpSdk.getInstance().getContext());
		McbpSdk.getInstance().getRegistrationManager().registerUser(deviceDetails, operation, requestId, callback);
	}



	/**
	 * Asks the CMS for more payment tokens of the card, when the payment store lets a request
	 * through now.
	 */
	public static void requestTokens(ContactlessCard card) {
		if (McbpSdk.getInstance().getPaymentStore().accept(card)) {
			McbpSdk.getInstance().getCardStore().handle(card);
		}
	}

	public static boolean isAvailable() {
		// Checks the singleton first, so this answers false rather than throwing before the SDK is
		// set up.
		if (McbpSdk.getInstance() == null) return false;

        return McbpSdk.getInstance().getRegistrationManager().getRemoteManager().getCmsMpaId() != null;
	}


	public static String getIdentifier() {
		// Identifier held by the registration manager
		return (McbpSdk.getInstance().getRegistrationManager().getRemoteManager().getCmsMpaId());
	}
}
