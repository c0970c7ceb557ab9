package com.lantalix.sdk.atm.ui;

import com.lantalix.sdk.atm.model.OfficeEntity;
import com.lantalix.sdk.atm.model.OfficeResponse;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

interface AtmPresenter {

    void attachView(View view);

    interface View {

        void showEntities(List<OfficeEntity> entities);

        void showCommissions(List<OfficeEntity> commissions);

        /** The commission id the offices are filtered by, null for any. */
        Integer getSelectedCommission();

        void showOffices(OfficeResponse officeResponse);

        /** The offices could not be searched. */
        void showError();
    }

    void start();

    void stop();

    /**
     * limit is a boxed Integer, so callers can pass null.
     */
    void loadAtms(LatLng position, Integer limit);

    void loadAtmsByEntity(LatLng position, String entity, Integer limit);
}
