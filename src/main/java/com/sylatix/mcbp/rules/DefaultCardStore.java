/*
 * Card rule that, when the device has an active network that is connected or connecting, sends a
 * message through CardActions for the card's token id. It returns false in every case, whether or
 * not it sent anything.
 */
package com.sylatix.mcbp.rules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.events.CardActions;
import com.sylatix.mcbp.sdk.McbpSdk;

public class DefaultCardStore implements CardStore {

    @Override
    public boolean handle(ContactlessCard card) {

        ConnectivityManager cm = ((ConnectivityManager) McbpSdk.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline, so nothing is sent.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        // only send while a network connection is available
        if (isConnected) {
            CardActions.sendMessage(card.getTokenId());
        }

        return false;
    }
}
