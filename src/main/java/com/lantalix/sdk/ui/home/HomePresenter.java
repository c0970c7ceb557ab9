package com.lantalix.sdk.ui.home;

/**
 * Contract between the home fragment and its presenter. View declares no callbacks.
 */
interface HomePresenter {

    interface View {
    }

}
