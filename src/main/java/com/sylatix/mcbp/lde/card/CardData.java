package com.sylatix.mcbp.lde.card;

import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mobile_api.config.card.CardConfig;

/**
 * A card stored in the local data engine, as the payment side reads it.
 */
public interface CardData {
    String getScheme();

    String getTokenId();

    boolean isContactlessSupported();

    boolean isRemoteEnabled();

    String getCvmModel();

    MppLiteModule getProfile();

    @Deprecated
    CardConfig getConfig();

    String getReference();

    String getIssuerName();

    String getLabel();

    float getMinLimit();

    float getMaxLimit();

    boolean isMobilePinRequired();
}
