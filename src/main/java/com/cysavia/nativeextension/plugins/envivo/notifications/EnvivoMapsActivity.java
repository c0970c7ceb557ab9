/*
 * Lets the user pick a location by panning a map. The address of the camera target is
 * reverse-geocoded each time the camera settles. With "latLng", "zoom" and "direccion" extras it
 * opens in edit mode at that position. Otherwise it centres on the device's last known location.
 * Pressing OK snapshots the map, saves it to the media store, and returns the address, position,
 * snapshot Uri and zoom as the activity result. The map field is set in onMapReady and shared with
 * the OK handler and camera listeners.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cysavia.nativeextension.plugins.envivo.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class EnvivoMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap map;
    /**
     * The camera target at the last camera idle. It is null until the first idle.
     */
    private LatLng selectedLatLng;
    /**
     * Set as a side effect of getAddress, and returned with the result.
     */
    private String address;
    private TextView addressView, titleView, okButton;
    private LatLng initialLatLng;
    private float initialZoom;
    private ImageView imageView;
    private FusedLocationProviderClient locationClient;

    /**
     * insertImage stores the full bitmap in the media store under the title "location" and returns
     * its content Uri as a string. If it returns null, Uri.parse throws. The snapshot callback
     * catches that, so the activity stays open.
     */
    private Uri saveSnapshot(Bitmap imageBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        String uriStr = MediaStore.Images.Media.insertImage(getContentResolver(), imageBitmap, "location", null);
        Uri uri = Uri.parse(uriStr);
        return uri;
    }

    /**
     * Starts from the default "Ubicación desconocida", which stays if geocoding throws or finds
     * nothing: an empty list makes get(0) throw, and the catch keeps the default. A point with
     * latitude or longitude exactly 0, for example (40.4, 0.0), skips geocoding and shows a toast
     * instead.
     */
    private String getAddress(LatLng point) {
        address = "Ubicación desconocida";

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this);

        if (point.latitude != 0 && point.longitude != 0) {
            try {
                // At most one result is requested, and only its first address line is returned.
                addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getAddressLine(1);
                String country = addresses.get(0).getAddressLine(2);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Ubicación desconocida", Toast.LENGTH_LONG).show();
        }

        return address;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envivo_maps);

        // A null value here means no edit-mode position was supplied.
        initialLatLng = null;

        addressView = (TextView) findViewById(R.id.envivo_tv_frame_address);

        // Edit mode is detected by "latLng" alone. Callers passing it must also pass "zoom" as a
        // float, because the cast below unboxes it.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().get("latLng") != null) {
            initialLatLng = (LatLng) getIntent().getExtras().get("latLng");
            initialZoom = (float)getIntent().getExtras().get("zoom");
            String direccion = (String)getIntent().getExtras().get("direccion");
            titleView = (TextView) findViewById(R.id.cysavia_envivo_bar_title);
            titleView.setText("Editar ubicación");
            addressView.setText(direccion);
        }

        imageView = findViewById(R.id.ivas);

        View.OnClickListener viewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot arrives asynchronously. The result is set and the activity finishes
                // only inside this callback.
                GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    Bitmap bitmap;

                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        bitmap = snapshot;

                        try {
                            Uri uri = saveSnapshot(bitmap);

                            Intent data = new Intent();
                            // The address and selectedLatLng come from the last camera idle, so
                            // the result matches the text the user saw.
                            data.putExtra("direccion", address);
                            data.putExtra("latLng", selectedLatLng);
                            data.putExtra("snapshot", uri);
                            // The current zoom is returned so an edit-mode caller can pass it back
                            // as "zoom" next time.
                            data.putExtra("zoom", map.getCameraPosition().zoom);
                            setResult(RESULT_OK, data);

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                map.snapshot(callback);
            }
        };

        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(viewClick);


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered to onMapReady, which stores it and installs the camera listeners.
        mapFragment.getMapAsync(this);

        locationClient = (FusedLocationProviderClient) LocationServices.getFusedLocationProviderClient(this);
        // A position passed in edit mode takes priority over the last known device location. With
        // neither, the camera is left where it is. The location may come before the map is ready:
        // the camera moves once it is.
        locationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(final Location location) {
                        // The map parameter here refers to this fragment's map and hides the
                        // field. This second callback only positions the camera.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap map) {
                                // Got last known location. In some rare situations this can be null.
                                if (initialLatLng !=  null) {
                                    map.moveCamera(CameraUpdateFactory.newLatLng(initialLatLng));
                                    map.animateCamera(CameraUpdateFactory.zoomTo(initialZoom));
                                }
                                else if (location != null) {
                                    map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                    // Zoom level 17 shows street-level detail around the device
                                    // position.
                                    map.animateCamera(CameraUpdateFactory.zoomTo(17));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            // Only coarse location is checked. Without it a toast is shown, and a location can
            // still be picked by panning.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            } else {
                Toast.makeText(this, "No se ha aceptado el permiso de localización", Toast.LENGTH_LONG).show();
            }

            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                public void onCameraIdle() {
                    // Each settle updates both the selection and the displayed address. The OK
                    // button always returns the latest pair.
                    selectedLatLng = map.getCameraPosition().target;
                    addressView.setText(getAddress(selectedLatLng));
                }
            });

            map.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
                @Override
                public void onCameraMoveCanceled() {
                    // Both the cancel and start listeners show "Buscando..." until the next idle
                    // replaces it with an address.
                    addressView.setText("Buscando...");
                }
            });

            map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onCameraMoveStarted(int i) {
                    addressView.setText("Buscando...");
                }
            });
        }
    }
}
