package com.sylatix.mcbp.events;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.result.CardOperationCallback;
import com.sylatix.mcbp.core.CardUpdateData;
import com.sylatix.mcbp.core.FormatUtils;
import com.sylatix.mcbp.core.RemoteEventHandler;
import com.sylatix.mcbp.callbacks.WalletEventListener;
import com.sylatix.mcbp.remotemanagement.mcbpV1.HandleRemoteManagementV1Response;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

import java.util.ArrayList;

/**
 * Static dispatcher for remote management events. The handler is registered when the first
 * listener arrives and unregistered when the last one leaves.
 */
public class CardEventDispatcher {


	private static final Logger2 logger = LoggerFactory2.getInstance().createLogger(null);
	/**
	 * Newest listener first. In each event, the first listener that returns true stops the others
	 * from being notified.
	 */
	private static ArrayList<WalletEventListener> listeners = new ArrayList<WalletEventListener>();

	private static RemoteEventHandler eventHandler = new RemoteEventHandler() {
		@Override
		public final void onEvent(HandleRemoteManagementV1Response.EventType event, Object eventData) {

			// Unpack data.
			final String cardId = asString(eventData);
			final CardUpdateData cardData = asEventData(eventData);

			switch (event) {

			case PROVISIONSUK:
											
				for (WalletEventListener listener : listeners) {
					if (listener.paymentTokensAdded(cardId)) {
						break;
					}
				}

				break;

			case PROVISIONCP:

				// If there is no NFC card, or the NFC card is the one this local request refers to
				if (CardProvider.getNfcCard() == null
						|| (cardData.isLocalRequest() && CardProvider.getNfcCard().getTokenId().contentEquals(cardData.getRelatedCardId()))) {
					// true is passed through to getCards as given. A null result leaves the NFC
					// card unchanged.
					ArrayList<ContactlessCard> cards = CardProvider.getCards(true);
					if (cards != null) {
						// Enable it in NFC
						for (ContactlessCard card : cards) {
							if (card.getTokenId().contentEquals(cardData.getCardId())) {
								CardStateManager.setNfcCard(card, new CardOperationCallback() {
									@Override
									public void onStart() {
										// Nothing to do here
									}

									@Override
									public void onEnd() {
										// Nothing to do here
									}
								});
								// Only the first card whose id matches becomes the NFC card. The
								// callback outcome is ignored.
								break;
							}
						}
					}
				}
				
				
				// Notify listeners only if the request did not come from this app
				if (!cardData.isLocalRequest()) {
					for (WalletEventListener listener : listeners) {
						if (listener.cardAdded(cardData.getCardId())) {
							break;
						}
					}
				}

				break;

			case DELETE:

				// Requests from this app skip the state changes but still notify listeners below.
				if (!cardData.isLocalRequest()) {
					// Check if the active card is going to be deleted
					if (CardStateManager.isActiveCard(cardData.getCardId())) {
						// Disable contactless payments
						CardStateManager.disableContactlessPayments();
					}

					// Check if the active nfc card is going to be deleted
					if (CardStateManager.isNfcCard(cardData.getCardId())) {
						CardStateManager.clearNfcCard();
					}

					// If we have already removed the NFC card and we didn't choose a new one
					if (CardProvider.getNfcCard() == null) {
						ArrayList<ContactlessCard> cards = CardProvider.getCards(true);
						if (cards != null && cards.size() > 0) {
							ContactlessCard selectedCard = null;
							// Default card: the first one that still has credentials
							for (ContactlessCard card : cards) {
								// A card with zero credentials is picked only if no card has any,
								// via the fallback to index 0.
								if (card.getCount() > 0) {
									selectedCard = card;
									break;
								}
							}

							// Fall back to the first card, then enable it as the NFC card
							if (selectedCard == null) {
								selectedCard = cards.get(0);
							}

							CardStateManager.setNfcCard(selectedCard,
									new CardOperationCallback() {

										@Override
										public void onEnd() {
											// Nothing to do here
										}

										@Override
										public void onStart() {
											// Nothing to do here
										}
									});
						}
					}
				}
				

				// Notify listeners

				for (WalletEventListener listener : listeners) {
					// The last argument is true only for deletions that did not come from this
					// app.
					if (listener.cardDeleted(cardData.getCardId(), cardData.getOrdinalNumber(), cardData.getParOrdinalNumber(), !cardData.isLocalRequest())) {
						break;
					}
				}

				break;

			case SUSPEND:

				// Check if the active card is going to be suspended
				if (CardStateManager.isActiveCard(cardId)) {
					// Disable contactless payments
					CardStateManager.disableContactlessPayments();
				}

				// Check if the active nfc card is going to be suspended
				if (CardStateManager.isNfcCard(cardId)) {
					// Clear the NFC card
					CardStateManager.clearNfcCard();
				}

				// Notify listeners
				for (WalletEventListener listener : listeners) {
					if (listener.cardSuspended(cardId)) {
						break;
					}
				}

				break;

			case RESUME:

				// Notify listeners
				for (WalletEventListener listener : listeners) {
					if (listener.cardResumed(cardId)) {
						break;
					}
				}

				break;

			case CHANGEMOBILEPIN:

				// Notify listeners
				for (WalletEventListener listener : listeners) {
					if (listener.pinChanged(cardId)) {
						break;
					}
				}

				break;

			case RESETMPA:

				// Disable contactless payments
				CardStateManager.disableContactlessPayments();

				// Notify listeners
				for (WalletEventListener listener : listeners) {
					if (listener.applicationReset()) {
						break;
					}
				}

				break;

			case REMOTEWIPE:

				// Disable contactless payments
				CardStateManager.disableContactlessPayments();

				// Notify listeners
				for (WalletEventListener listener : listeners) {
					if (listener.remoteWipe()) {
						break;
					}
				}
				
			// REMOTEWIPE has no break and falls into this case, which only leaves the switch.
			case GETDEVICEINFORMATION:
				// Nothing more to do
				break;
				
			case UPGRADE_REQUIRED:
				// Notify listeners
				for (WalletEventListener listener : listeners) {
					if (listener.upgradeRequired()) {
						break;
					}
				}
				break;

			}

		}

	};

	/**
	 * Returns the live list. Changes made through it bypass the handler registration in
	 * addListener and removeListener.
	 */
	public static ArrayList<WalletEventListener> getListeners() {
		return listeners;
	}

	public static void addListener(WalletEventListener listener) {
		listeners.add(0, listener);
		// The handler is registered only on the change from empty to one listener. If the SDK or
		// registration manager is null then, it stays unregistered until the list empties and
		// refills.
		if (listeners.size() == 1) {
			if ((McbpSdk.getInstance() != null) && (McbpSdk.getInstance().getRegistrationManager() != null)) {
				McbpSdk.getInstance().getRegistrationManager().registerEventHandler(eventHandler);
			}
		}
	}

	public static void removeListener(WalletEventListener listener) {
		listeners.remove(listener);
		// Also runs when removing an absent listener from an empty list.
		if (listeners.size() == 0) {
			if ((McbpSdk.getInstance() != null) && (McbpSdk.getInstance().getRegistrationManager() != null)) {
				McbpSdk.getInstance().getRegistrationManager().unregisterEventHandler();
			}
		}
	}

	/**
	 * Returns null instead of throwing for a non-String. Null input gives null.
	 */
	private static String asString(Object t) {
		String res = null;
		try {
			res = (String) t;
		} catch (ClassCastException e) {
			logger.info2("cDCI: " + e.getMessage());
		}

		return res;
	}

	private static CardUpdateData asEventData(Object t) {
		CardUpdateData res = null;
		try {
			res = (CardUpdateData) t;
		} catch (ClassCastException e) {
			logger.info2("cCUD: " + e.getMessage());
		}

		return res;
	}




    /**
     * Prefixes one pad char to odd lengths, so "abc" becomes "0abc".
     */
    private static String padToEven( String value, char padChar )
    {
        if ( (value.length() % 2) != 0 )
        {
            return padChar + value;
        }

        return value;
    }

    /**
     * Never truncates. "1a" with len 12 becomes "00000000001a"; longer values are returned
     * unchanged.
     */
    private static String padLeft( String value, char padChar, int len )
    {
        while ( value.length() < len )
        {
            value = padChar + value;
        }

        return value;
    }


	public static String combineHexValues(String high, String low)
	{
		// High part is padded to 12 hex digits (6 bytes). Low part is only made even-length.
		final int len = 12;
		String highCrop = padLeft( high, '0', len );
		String lowCrop = padToEven( low, '0' );

		return FormatUtils.combine( HexBytes.fromHex( highCrop ) , HexBytes.fromHex( lowCrop ) );
	}

	public static String buildFromHex(String asciiValue, String hexValue)
	{
		// Hex is parsed as an int, so "ff" gives 255. Non-hex text or values beyond int range
		// throw NumberFormatException.
		return FormatUtils.format( asciiValue, Integer.parseInt(hexValue, 16) );
	}

}
