package com.lantalix.sdk.ui.promo_detail;

/**
 * Base interface for Commerce clicks in views based on lists.
 */
public interface OnCommerceClickListener {

    /**
     * position is the index of the clicked commerce in the adapter's items.
     */
    void onCommerceClick(int position);

}
