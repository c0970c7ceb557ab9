/*
 * Keeps a final reference to the PromoDetailPresenterImpl given to its constructor.
 */
package com.lantalix.sdk.ui.promo_detail;

class PromoDetailPresenterImplCapture {
    final PromoDetailPresenterImpl presenter;

    PromoDetailPresenterImplCapture(PromoDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
