/*
 * Collects configuration values through chainable setters and passes them in build to the
 * validating MPAConfiguration constructor, which writes them into that class's shared static
 * state. setParameters must be called with a non-empty cmsUrl and gcmId and non-null key and sign
 * arrays before build, or build throws IllegalArgumentException.
 */
package es.obvatro.mpa;

public class MPAConfigurationBuilder {

    private boolean activateGeolocalization;
    private long[] appSign;
    private String cmsUrl;
    private String customPaymentActivity;
    private boolean directPaymentBlocked;
    private String eventsReceiver;
    private String gcmId;
    private int idPinning;
    private byte[] mpaKey;
    private boolean newDesign;
    private long[] passPinning;
    private boolean vibrateOnSecondTap;

    /**
     * By default direct payment starts blocked, the optional strings and passPinning are null, the
     * other flags are false and idPinning is 0.
     */
    public MPAConfigurationBuilder() {
        vibrateOnSecondTap = false;
        eventsReceiver = null;
        passPinning = null;
        customPaymentActivity = null;
        activateGeolocalization = false;
        directPaymentBlocked = true;
        newDesign = false;
    }

    public MPAConfigurationBuilder activateGeolocalization() {
        activateGeolocalization = true;
        return this;
    }
    /**
     * Each call replaces the process-wide configuration, even though a new object is returned.
     */
    public MPAConfiguration build() {
        return new MPAConfiguration(
            cmsUrl, gcmId, mpaKey, appSign, vibrateOnSecondTap, eventsReceiver,
            customPaymentActivity, idPinning, passPinning, activateGeolocalization,
            directPaymentBlocked
        );
    }
    public MPAConfigurationBuilder setCustomPaymentActivity(String customPaymentActivity) {
        this.customPaymentActivity = customPaymentActivity;
        return this;
    }
    public MPAConfigurationBuilder setEventsReceiver(String eventsReceiver) {
        this.eventsReceiver = eventsReceiver;
        return this;
    }
    public MPAConfigurationBuilder setParameters(
        String cmsUrl,
        String gcmId,
        byte[] mpaKey,
        long[] appSign
    ) {
        this.cmsUrl = cmsUrl;
        this.gcmId = gcmId;
        this.mpaKey = mpaKey;
        this.appSign = appSign;
        return this;
    }
    /**
     * saveToPreferences does not write an idPinning of 0, and a null passPinning produces no
     * pinning keys.
     */
    public MPAConfigurationBuilder setSSLPinning(int idPinning, long[] passPinning) {
        this.idPinning = idPinning;
        this.passPinning = passPinning;
        return this;
    }
    public MPAConfigurationBuilder setdirectPaymentBlocked() {
        directPaymentBlocked = true;
        return this;
    }
    public MPAConfigurationBuilder setnewDesign() {
        newDesign = true;
        return this;
    }
    public MPAConfigurationBuilder vibrateOnSecondTap() {
        vibrateOnSecondTap = true;
        return this;
    }
}
