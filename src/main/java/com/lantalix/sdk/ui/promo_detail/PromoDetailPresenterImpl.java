package com.lantalix.sdk.ui.promo_detail;

import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.use_cases.GetObtainCoupon;
import com.lantalix.sdk.use_cases.GetOfferDetail;
import com.lantalix.sdk.use_cases.GetValidateBin;

/**
 * Presenter that controls the communication between the view and models and is notified of user
 * actions.
 */
public class PromoDetailPresenterImpl implements PromoDetailPresenter {

    /**
     * Must be set before validateCoupon gets a short code, because it is used without a null
     * check.
     */
    PromoDetailPresenter.View view;

    private final GetOfferDetail offerDetailUseCase;
    private final GetValidateBin validateBinUseCase;
    private final GetObtainCoupon obtainCouponUseCase;

    public PromoDetailPresenterImpl(GetOfferDetail offerDetailUseCase,
                                    GetValidateBin validateBinUseCase,
                                    GetObtainCoupon obtainCouponUseCase) {
        this.offerDetailUseCase = offerDetailUseCase;
        this.validateBinUseCase = validateBinUseCase;
        this.obtainCouponUseCase = obtainCouponUseCase;
    }

    /**
     * Codes shorter than 6 characters stop here after the code is passed to showMessage. A null
     * voucherCode throws NullPointerException.
     */
    public final void validateCoupon(String voucherCode, Offer offer) {

        if (voucherCode.length() < 6) {
            view.showMessage(voucherCode);
            return;
        }
        new Object() { };
    }
}
