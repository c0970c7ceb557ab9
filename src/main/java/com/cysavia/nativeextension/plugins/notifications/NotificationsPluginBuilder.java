/*
 * Fills one NotificationsPlugin, made with the builder, through chained setters, one per broadcast
 * action, and hands it out from build. Every setter writes that same instance, so setters called
 * after build still change the plugin already returned.
 */
package com.cysavia.nativeextension.plugins.notifications;

/**
 * Builds the notifications plugin with the broadcast action of each product.
 */
public class NotificationsPluginBuilder {
    private final NotificationsPlugin plugin = new NotificationsPlugin();

    public NotificationsPluginBuilder setCysaviaWebViewAction(String action) {
        plugin.cysaviaWebViewAction = action;
        return this;
    }

    public NotificationsPluginBuilder setCysaviaAction(String action) {
        plugin.cysaviaAction = action;
        return this;
    }

    public NotificationsPluginBuilder setHceAction(String action) {
        plugin.hceAction = action;
        return this;
    }

    public NotificationsPluginBuilder setViniAction(String action) {
        plugin.viniAction = action;
        return this;
    }

    public NotificationsPluginBuilder setMasterpassAction(String action) {
        plugin.masterpassAction = action;
        return this;
    }

    public NotificationsPluginBuilder setEnVivoAction(String action) {
        plugin.enVivoAction = action;
        return this;
    }

    /**
     * An action left unset stays null; the plugin then stores no action for that product, so the
     * push service drops that product's messages.
     */
    public NotificationsPlugin build() {
        return plugin;
    }
}
