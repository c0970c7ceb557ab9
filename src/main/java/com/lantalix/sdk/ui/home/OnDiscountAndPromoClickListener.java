/*
 * Callback carrying the adapter position of a tapped discount or promo.
 */
package com.lantalix.sdk.ui.home;

interface OnDiscountAndPromoClickListener {
    void onDiscountAndPromoClick(int pos);
}
