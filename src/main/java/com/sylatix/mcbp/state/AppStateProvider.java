package com.sylatix.mcbp.state;

import android.content.Context;

import com.sylatix.mcbp.utils.ProviderHolder;

/**
 * The application's state for the SDK: its context and the icon of the SDK's notifications.
 */
public class AppStateProvider extends ProviderHolder {
    private final Context context;
    private final int notificationIcon;

    public AppStateProvider(Context context, int notificationIcon) {
        this.context = context;
        this.notificationIcon = notificationIcon;
    }

    public Context getContext() {
        return context;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }
}
