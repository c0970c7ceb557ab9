package com.lantalix.sdk.ui.promo_detail;

interface PromoDetailPresenter {

    /**
     * Implemented by the screen. The presenter reports user-facing messages through showMessage.
     */
    interface View {
        void showMessage(String msg);
    }
}
