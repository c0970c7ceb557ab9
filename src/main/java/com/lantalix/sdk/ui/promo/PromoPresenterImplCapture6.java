/*
 * Keeps a final reference to the PromoPresenterImpl given to its constructor.
 */
package com.lantalix.sdk.ui.promo;

class PromoPresenterImplCapture6 {
    final PromoPresenterImpl presenter;

    PromoPresenterImplCapture6(PromoPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
