/*
 * Keeps a final reference to the PromoPresenterImpl given to its constructor.
 */
package com.lantalix.sdk.ui.promo;

class PromoPresenterImplCapture2 {
    final PromoPresenterImpl presenter;

    PromoPresenterImplCapture2(PromoPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
