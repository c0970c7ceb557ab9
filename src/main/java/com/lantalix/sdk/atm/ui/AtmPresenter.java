package com.lantalix.sdk.atm.ui;

import com.google.android.gms.maps.model.LatLng;

interface AtmPresenter {

    void attachView(View view);

    interface View {

    }

    void start();

    void stop();

    /**
     * limit is a boxed Integer, so callers can pass null.
     */
    void loadAtms(LatLng position, Integer limit);

    void loadAtmsByEntity(LatLng position, String entity, Integer limit);
}
