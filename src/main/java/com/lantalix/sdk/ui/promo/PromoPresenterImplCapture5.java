/*
 * Keeps a final reference to the PromoPresenterImpl given to its constructor.
 */
package com.lantalix.sdk.ui.promo;

class PromoPresenterImplCapture5 {
    final PromoPresenterImpl presenter;

    PromoPresenterImplCapture5(PromoPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
