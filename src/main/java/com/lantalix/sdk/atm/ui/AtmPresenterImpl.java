/*
 * Fetches the data for the ATM screen through three use cases and pushes the results to an
 * attached view. attachView must come first, because every callback and loadOffices call the view.
 * start loads the entity and commission lists and keeps their calls so that stop can cancel them.
 * loadAtms and loadAtmsByEntity record the position as a "lat,lng" string and then search for
 * offices around it.
 */
package com.lantalix.sdk.atm.ui;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.atm.model.OfficeEntity;
import com.lantalix.sdk.atm.model.OfficeResponse;
import com.lantalix.sdk.atm.use_cases.GetCommissionList;
import com.lantalix.sdk.atm.use_cases.GetEntityList;
import com.lantalix.sdk.atm.use_cases.GetOfficeList;
import com.lantalix.sdk.data.api.ApiCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

class AtmPresenterImpl implements AtmPresenter {

    private View view;
    private final GetCommissionList commissionUseCase;
    private final GetEntityList entityUseCase;
    private final GetOfficeList officeUseCase;
    /**
     * Latitude and longitude joined by a comma: 40.4168 and -3.7038 give "40.4168,-3.7038". Each
     * load overwrites it before searching.
     */
    private String lastLocation;
    /** The requests start() makes, which stop() cancels. */
    private final List<Call<?>> calls = new ArrayList<>();
    /** How many offices a search lists at most. */
    static final int PAGE_SIZE = 50;

    AtmPresenterImpl(GetCommissionList commissionUseCase, GetOfficeList officeUseCase, GetEntityList getEntityList) {
        this.commissionUseCase = commissionUseCase;
        this.officeUseCase = officeUseCase;
        this.entityUseCase = getEntityList;
    }

    @Override
    public final void start() {
        // Both requests start at once and report to the view independently, so entities and
        // commissions may arrive in either order.
        calls.add(entityUseCase.execute(new ApiCallback<List<OfficeEntity>>() {
            @Override
            public void onSuccess(List<OfficeEntity> entities) {
                view.showEntities(entities);
            }
        }));
        calls.add(commissionUseCase.execute(new ApiCallback<List<OfficeEntity>>() {
            @Override
            public void onSuccess(List<OfficeEntity> commissions) {
                view.showCommissions(commissions);
            }
        }));
    }

    @Override
    public final void attachView(View view) {
        if (view == null)
            throw new IllegalArgumentException("The view must not be null");
        this.view = view;
    }

    @Override
    public final void loadAtms(LatLng location, final Integer limit) {
        lastLocation = location.latitude + "," + location.longitude;
        String apiKey = EURO6000SDK.apiKey;
        String apiBaseUrl = EURO6000SDK.apiBaseUrl;
        loadOffices(null, limit);
    }

    @Override
    public final void loadAtmsByEntity(LatLng location, String entityName, final Integer limit) {
        lastLocation = location.latitude + "," + location.longitude;
        loadOffices(entityName, limit);
    }

    /** The offices of the entity (null for any) within limit km of lastLocation, nearest first. */
    private void loadOffices(String entity, Integer limit) {
        // The radius is limit times 1000, so a limit of 5 km is sent as 5000; limit must be
        // non-null because it is unboxed. The commission filter is read from the view at call
        // time. This request is not kept in calls, so stop does not cancel it.
        officeUseCase.execute(PAGE_SIZE, "1", null, lastLocation, limit * 1000, entity, view.getSelectedCommission(), null, 1, 0,
                new ApiCallback<OfficeResponse>() {
                    @Override
                    public void onSuccess(OfficeResponse officeResponse) {
                        view.showOffices(officeResponse);
                    }

                    @Override
                    public void onError() {
                        view.showError();
                    }
                });
    }

    @Override
    public final void stop() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        // Clearing after cancelling means a repeated stop does nothing and a later start collects
        // fresh calls.
        calls.clear();
    }
}
