/*
 * Callback interface that reports a promo click by its integer id.
 */
package com.lantalix.sdk.ui.promo;

public interface OnPromoClickListener {
    void onPromoClick(int id);
}
