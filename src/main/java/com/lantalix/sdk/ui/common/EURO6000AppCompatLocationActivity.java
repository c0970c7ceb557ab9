/*
 * Base activity that streams the device location to one listener through Google Play services.
 * connectWithListener registers the listener and connects the GoogleApiClient. onConnected then
 * delivers the last known fix and checks the location settings, and once the settings and the
 * fine-location permission are in place, high-accuracy updates start and each fix is forwarded.
 * Updates are removed on pause and restarted on resume only if they were running, the client
 * disconnects on stop, and the last fix, its time and the updating flag are kept in the saved
 * state.
 */
package com.lantalix.sdk.ui.common;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;

import java.text.DateFormat;
import java.util.Date;

public abstract class EURO6000AppCompatLocationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                                             GoogleApiClient.OnConnectionFailedListener,
                                                                                             com.google.android.gms.common.api.ResultCallback, LocationListener {

    /**
     * The single receiver of fixes, replaced by each connectWithListener call.
     */
    private LocationListener listener;

    public GoogleApiClient apiClient;
    /**
     * Set true when the update request's result arrives and false when the removal's result does.
     * onPause reads it to decide whether to restart on resume.
     */
    Boolean requestingLocationUpdates;
    private Location lastLocation;
    private String lastUpdatedTime;

    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Snapshot of requestingLocationUpdates taken in onPause and read in onResume.
     */
    private boolean resumeLocationUpdates;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestingLocationUpdates = false;
        lastUpdatedTime = "";

        if (savedInstanceState != null) {
            // Each key is read only if present, so a saved state that lacks one keeps the default
            // set above.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }

            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = savedInstanceState.getString("last-updated-time-string");
            }

            dispatchLocation(lastLocation);
        }

        // Must run before connectWithListener and the lifecycle callbacks, which all dereference
        // apiClient.
        buildApiClient();


        locationRequest = new LocationRequest();

        // Asks for a fix every 10 000 ms, but accepts fixes as often as every 5 000 ms when they
        // are available sooner.
        locationRequest.setInterval(1000 * 10);
        locationRequest.setFastestInterval(1000 * 5);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The same request is wrapped in a settings request, so onConnected can ask whether the
        // device settings satisfy it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void startLocationUpdates() {
        // When permission is missing, checkLocationPermission also asks for it, and a grant comes
        // back through onRequestPermissionsResult to retry.
        if (checkLocationPermission() && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            // Marked as running once Play services answers the request.
                            requestingLocationUpdates = true;
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys must match those read back in onCreate.
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", lastLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        // The time-of-day string is stored only so it can be saved and restored with the fix.
        lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
        dispatchLocation(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The last known fix is fetched only when none was restored. getLastLocation can return
        // null, and that null is passed on as is.
        if (lastLocation == null && checkLocationPermission()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            dispatchLocation(lastLocation);
        }
        // Checks the permission without prompting again, since the check above may already have
        // prompted. The settings answer arrives in onResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest).setResultCallback(this);
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Fixes, including null ones, reach the listener only while one is registered.
     */
    private void dispatchLocation(Location location) {
        if (this.listener != null) {
            this.listener.onLocationChanged(location);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    public final void connectWithListener(LocationListener listener) {
        this.listener = listener;
        apiClient.connect();
    }

    /**
     * Connection callbacks and failures are routed to this activity, while connect itself waits
     * for connectWithListener.
     */
    protected final synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    public final boolean checkLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Request code 2 ties the prompt to onRequestPermissionsResult, and the method returns
            // false before the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the settings dialog started in onResult, so updates start only if the user
        // accepted the change.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 2 matches the prompt from checkLocationPermission. startLocationUpdates checks
            // the permission and the connection again itself.
            startLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (apiClient.isConnected() && resumeLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The state is captured before removal, because the removal callback resets
        // requestingLocationUpdates to false.
        resumeLocationUpdates = requestingLocationUpdates;
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    requestingLocationUpdates = false;
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once disconnected, startLocationUpdates and onResume do nothing until the client is
        // connected again.
        apiClient.disconnect();
    }

    @Override
    public void onResult(@NonNull Result result) {
        // The only result routed here is the settings check from onConnected, so the cast holds.
        final LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            // The settings already satisfy the request, so updates start right away.
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Shows the system dialog to change the settings, and its outcome returns to
                    // onActivityResult with request code 1. Other status codes start nothing.
                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                }

                break;
        }
    }
}
