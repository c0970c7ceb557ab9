/*
 * Loads one offer's details and handles getting a coupon for it. A card number is first checked
 * locally for length and then validated by a use case, and only a valid card leads to a coupon
 * request with the offer's permalink. Every outcome, success or failure, reaches the view as
 * showOffer or a showMessage text. The view field must be assigned before any of these calls.
 */
package com.lantalix.sdk.ui.promo_detail;

import com.lantalix.sdk.data.api.ApiCallback;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.use_cases.GetObtainCoupon;
import com.lantalix.sdk.use_cases.GetOfferDetail;
import com.lantalix.sdk.use_cases.GetValidateBin;

import java.util.Map;

/**
 * Presenter that controls the communication between the view and models and is notified of user
 * actions.
 */
public class PromoDetailPresenterImpl implements PromoDetailPresenter {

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
     * Codes shorter than 6 characters stop here after an error is passed to showMessage. A null
     * voucherCode throws NullPointerException.
     */
    public final void validateCoupon(String voucherCode, final Offer offer) {

        // The whole code is sent, not just its first six characters. For example, "12345" stops
        // here while "123456" goes on to validation.
        if (voucherCode.length() < 6) {
            view.showMessage("El número de tarjeta debe tener al menos 6 dígitos");
            return;
        }
        // The card number must belong to a card the discounts are for before a coupon is handed out.
        validateBinUseCase.execute(voucherCode, new ApiCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> answer) {
                // Boolean.TRUE.equals treats a missing key, a null, or a non-Boolean value such as
                // the string "true" as invalid.
                if (Boolean.TRUE.equals(answer.get("valid"))) {
                    obtainCoupon(offer);
                } else {
                    view.showMessage("Esta tarjeta no permite obtener el descuento");
                }
            }

            @Override
            public void onError() {
                view.showMessage("No se ha podido comprobar la tarjeta");
            }
        });
    }

    private void obtainCoupon(Offer offer) {
        // Only the offer's permalink identifies which offer the coupon is for.
        obtainCouponUseCase.execute(offer.permalink, new ApiCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> answer) {
                // If the answer has no coupon key, the message ends with the text null, because
                // string concatenation turns a null into that word.
                view.showMessage("Tu cupón: " + answer.get("coupon"));
            }

            @Override
            public void onError() {
                view.showMessage("No se ha podido obtener el cupón");
            }
        });
    }

    final void loadOffer(String permalink) {
        offerDetailUseCase.execute(permalink, new ApiCallback<Offer>() {
            @Override
            public void onSuccess(Offer offer) {
                view.showOffer(offer);
            }

            @Override
            public void onError() {
                view.showMessage("No se ha podido cargar el descuento");
            }
        });
    }
}
