/*
 * Callback carrying the adapter position of a tapped popular brand.
 */
package com.lantalix.sdk.ui.home;

interface OnBrandClickListener {
    void onBrandClick(int pos);
}
