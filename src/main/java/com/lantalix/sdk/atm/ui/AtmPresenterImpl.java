package com.lantalix.sdk.atm.ui;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.atm.use_cases.GetCommissionList;
import com.lantalix.sdk.atm.use_cases.GetEntityList;
import com.lantalix.sdk.atm.use_cases.GetOfficeList;
import com.google.android.gms.maps.model.LatLng;

/**
 * view is set only through attachView, which rejects null.
 */
class AtmPresenterImpl implements AtmPresenter {

    private View view;
    private final GetCommissionList commissionUseCase;
    private final GetEntityList entityUseCase;
    private final GetOfficeList officeUseCase;
    private String lastLocation;

    /**
     * The arguments come in the order commission, office, entity, which differs from the field
     * order.
     */
    AtmPresenterImpl(GetCommissionList commissionUseCase, GetOfficeList officeUseCase, GetEntityList getEntityList) {
        this.commissionUseCase = commissionUseCase;
        this.officeUseCase = officeUseCase;
        this.entityUseCase = getEntityList;
    }

    @Override
    public final void start() {
        new Object() {};
    }

    @Override
    public final void attachView(View view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null");
        this.view = view;
    }

    @Override
    public final void loadAtms(LatLng location, final Integer limit) {
        // Stored as "lat,lng": latitude 40.4168 and longitude -3.7038 give "40.4168,-3.7038".
        // location must not be null.
        lastLocation = location.latitude + "," + location.longitude;
        String apiKey = EURO6000SDK.apiKey;
        String apiBaseUrl = EURO6000SDK.apiBaseUrl;
        new Object() {};
    }

    @Override
    public final void loadAtmsByEntity(LatLng location, String entityName, final Integer limit) {
        // Overwrites lastLocation in the same "lat,lng" form as loadAtms.
        lastLocation = location.latitude + "," + location.longitude;
        new Object() {};
    }

    @Override
    public final void stop() {
        new Object() {};
    }
}
