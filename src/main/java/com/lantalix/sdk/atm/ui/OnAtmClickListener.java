/*
 * Callback for a tapped map button, given the row's bound position.
 */
package com.lantalix.sdk.atm.ui;

public interface OnAtmClickListener {

    void onAtmClick(int position);
}
