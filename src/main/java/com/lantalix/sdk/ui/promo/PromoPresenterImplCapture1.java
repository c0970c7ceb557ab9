/*
 * Keeps a final reference to the PromoPresenterImpl given to its constructor.
 */
package com.lantalix.sdk.ui.promo;

class PromoPresenterImplCapture1 {
    final PromoPresenterImpl presenter;

    PromoPresenterImplCapture1(PromoPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
