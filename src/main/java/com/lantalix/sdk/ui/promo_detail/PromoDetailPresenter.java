/*
 * Declares the callbacks a detail view receives: either a message text or a loaded Offer.
 */
package com.lantalix.sdk.ui.promo_detail;

import com.lantalix.sdk.model.Offer;

interface PromoDetailPresenter {

    interface View {
        void showMessage(String msg);

        void showOffer(Offer offer);
    }
}
