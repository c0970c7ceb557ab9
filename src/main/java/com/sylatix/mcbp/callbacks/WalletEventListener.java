/*
 * Listener for wallet events on a card, keyed by card id, plus app-wide reset, remote wipe and
 * upgrade notices. Each method returns a boolean.
 */
package com.sylatix.mcbp.callbacks;

public interface WalletEventListener {
    boolean cardAdded(String cardId);

    boolean paymentTokensAdded(String cardId);

    boolean cardDeleted(String cardId, String panId, String accountPanSuffix, boolean sendReceiptIfRequired);

    boolean cardSuspended(String cardId);

    boolean cardResumed(String cardId);

    boolean pinChanged(String cardId);

    boolean applicationReset();

    boolean remoteWipe();

    boolean upgradeRequired();
}
