/*
 * Broadcast receiver whose onReceive is empty, so a delivered intent has no effect here.
 */
package com.sylatix.mcbp.hce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PaymentStartReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
