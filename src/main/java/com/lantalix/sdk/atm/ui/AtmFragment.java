/*
 * Finds ATMs around a chosen point and shows them on a map and in a list. The point can come from
 * place autocomplete, from device location updates, or from reverse geocoding the last known
 * location. Searches can also be narrowed to an entity picked from a server list. initViews wires
 * the views, creates the presenter and adds a SupportMapFragment, whose ready callback builds a
 * cluster manager; the presenter answers through showOffices, showError, showEntities and
 * showCommissions. selectedLatLng is the shared search point, and officeResponse holds the last
 * result, whose offices the list rows and cluster items index by position. The search button's
 * visibility doubles as a busy flag: it is hidden while a load runs and shown again by a result,
 * an error or the end of the location countdown.
 */
package com.lantalix.sdk.atm.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.atm.model.Office;
import com.lantalix.sdk.atm.model.OfficeAddress;
import com.lantalix.sdk.atm.model.OfficeEntity;
import com.lantalix.sdk.atm.model.OfficeResponse;
import com.lantalix.sdk.atm.use_cases.GetCommissionList;
import com.lantalix.sdk.atm.use_cases.GetEntityList;
import com.lantalix.sdk.atm.use_cases.GetOfficeList;
import com.lantalix.sdk.atm.util.map_cluster.AtmClusterItem;
import com.lantalix.sdk.atm.util.map_cluster.AtmIconRendered;
import com.lantalix.sdk.ui.common.BaseFragment;
import com.lantalix.sdk.util.AppBarLayoutUtils;
import com.lantalix.sdk.util.KeyboardUtils;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.maps.android.clustering.ClusterManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the presenter's view and as the list adapter's click target, so both call straight
 * back into this fragment.
 */
public class AtmFragment extends BaseFragment implements AtmPresenter.View, OnAtmClickListener {

  AtmPresenter presenter;

  private RecyclerView atmList;
  private LinearLayoutManager layoutManager;
  private AtmRecyclerViewAdapter listAdapter;
  private AppBarLayout appBar;
  AutoCompleteTextView addressField;
  private Button searchButton;
  private TextView emptyIcon, emptyTitle, emptyText, titleView, commissionView, mapTitle, entitiesView;
  ImageView myAddressButton;
  private RelativeLayout emptyLayout, entitiesContent, commissionContent;
  private FrameLayout listToggleContainer;
  private Button listToggleButton;
  ProgressBar myAddressProgress;
  private Drawable mapIcon, listIcon;
  private PlaceAutocompleteAdapter placeAdapter;
  private AutocompleteFilter autocompleteFilter;
  private FusedLocationProviderClient locationClient;
  /**
   * Replaced on each startLocationCountdown call; the focus and back-key listeners cancel
   * whichever timer is current.
   */
  private CountDownTimer locationTimer;

  /**
   * Southwest and northeast corners handed to the autocomplete adapter to bound its place
   * suggestions.
   */
  private static final LatLngBounds AREA_BOUNDS = new LatLngBounds(
      new LatLng(27.613234, -18.196645), new LatLng(43.977396 , 4.268746));

  /**
   * Null until onMapReady runs, which is why showOffices checks it before updating clusters.
   */
  ClusterManager<AtmClusterItem> clusterManager;
  /**
   * Search centre, written by a picked suggestion, the my-address button and location updates, and
   * read by the search button.
   */
  LatLng selectedLatLng;
  private SupportMapFragment mapFragment;
  GoogleMap googleMap;
  FrameLayout mapContainer;
  /**
   * Passed unchanged to every presenter load, both plain and by entity.
   */
  Integer searchRadius = 4;

  /**
   * Id of the entity picked in the dialog, used only by entity searches; null until one is chosen.
   */
  private String entityCode;
  /**
   * The single search-point marker; each search removes it before adding a new one, so at most one
   * is on the map.
   */
  private Marker marker;
  /**
   * Countdown length in milliseconds, so the location wait lasts 10 seconds.
   */
  private int LOCATION_TIMEOUT_MS = 10000;
  /**
   * Last result; list rows, cluster item indices and onAtmClick positions all refer to its offices
   * list, so it is replaced together with them in showOffices.
   */
  OfficeResponse officeResponse;
  private List<OfficeEntity> entities = new ArrayList<>();
  private List<OfficeEntity> commissions = new ArrayList<>();
  /**
   * Null until a commission is picked; the presenter reads it through getSelectedCommission.
   */
  private Integer selectedCommission;

  public static Fragment newInstance() {
    return new AtmFragment();
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.fragment_atm;
  }

  @Override
  public final void initViews(ViewGroup viewGroup) {

    // All three use cases share the SDK's repository, and attachView runs before start so
    // presenter callbacks already have a view.
    presenter = new AtmPresenterImpl(
        new GetCommissionList(EURO6000SDK.repository),
        new GetOfficeList(EURO6000SDK.repository),
        new GetEntityList(EURO6000SDK.repository)
    );
    presenter.attachView(this);

    // Supplies the cached last location for the my-address button.
    locationClient = LocationServices.getFusedLocationProviderClient(activity);
    titleView = (TextView) viewGroup.findViewById(R.id.atm_title);
    appBar = (AppBarLayout) viewGroup.findViewById(R.id.atm_appbar);
    addressField = (AutoCompleteTextView) viewGroup.findViewById(R.id.atm_address);
    mapContainer = (FrameLayout) viewGroup.findViewById(R.id.atm_map_container);
    searchButton = (Button) viewGroup.findViewById(R.id.atm_search_button);
    atmList = (RecyclerView) viewGroup.findViewById(R.id.atm_list);

    listToggleButton = (Button) viewGroup.findViewById(R.id.atm_map_list_toggle);
    listToggleContainer = (FrameLayout) viewGroup.findViewById(R.id.atm_map_list_toggle_button);
    mapTitle = (TextView) viewGroup.findViewById(R.id.atm_map_title);
    entitiesContent = (RelativeLayout) viewGroup.findViewById(R.id.atm_entities_content);
    commissionContent = (RelativeLayout) viewGroup.findViewById(R.id.atm_commission_content);
    entitiesView = (TextView) viewGroup.findViewById(R.id.atm_entities);

    commissionView = (TextView) viewGroup.findViewById(R.id.atm_commission);
    myAddressProgress = (ProgressBar) viewGroup.findViewById(R.id.atm_my_address_progress);
    myAddressButton = (ImageView) viewGroup.findViewById(R.id.atm_my_address);
    emptyLayout = (RelativeLayout) viewGroup.findViewById(R.id.empty_layout);
    emptyIcon = (TextView) viewGroup.findViewById(R.id.empty_icon);
    emptyTitle = (TextView) viewGroup.findViewById(R.id.empty_title);
    emptyText = (TextView) viewGroup.findViewById(R.id.empty_text);

    emptyText.setText(R.string.empty_atm_list_error);
    // placeAdapter is still null at this point; the field gets the real adapter again once it is
    // built further down.
    addressField.setAdapter(placeAdapter);
    // Suggestion clicks are only wired on the first focus change. Any focus change also stops the
    // countdown, so its onFinish can't report a location error after the user has started using
    // the field.
    addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        addressField.setOnItemClickListener(suggestionClickListener);
        locationTimer.cancel();
      }
    });

    addressField.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Italic while empty and medium once there is text, matching the typefaces set at the end of
      // initViews.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (addressField.getText().toString().isEmpty()) {
          addressField.setTypeface(EURO6000SDK.getItalicTypeface());
        } else {
          addressField.setTypeface(EURO6000SDK.getMediumTypeface());
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });


    //Set MyAddress on pressed button
    myAddressButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The GPS check only offers the settings dialog; the lookup below goes ahead whatever the
        // user answers.
        checkGpsEnabled();

        if (activity.checkLocationPermission()) {
          // Ignored while a search runs (search button hidden) or a lookup is already in progress
          // (spinner shown).
          if (searchButton.getVisibility() != View.VISIBLE
              || myAddressProgress.getVisibility() == View.VISIBLE) {
            return;
          }

          // The spinner replaces the button, and the field is cleared so the countdown's onTick
          // keeps waiting until the geocoded text arrives.
          myAddressButton.setVisibility(View.INVISIBLE);
          myAddressProgress.setVisibility(View.VISIBLE);
          addressField.setText("");

          // Explicit permission check before getLastLocation, since either fine or coarse access
          // is enough for it.
          if (ActivityCompat.checkSelfPermission(activity,
              Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED
              || ActivityCompat.checkSelfPermission(activity,
              Manifest.permission.ACCESS_COARSE_LOCATION)
              == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation can deliver null when no fix is cached; then nothing changes here
            // and the countdown's onFinish restores the button and hides the spinner.
            locationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener() {
              @Override
              public void onSuccess(Object o) {
                Location location = (Location) o;
                if (location != null) {
                  selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                  // Geocoding runs on a background thread. The result is applied on the main thread
                  // 500 ms after the lookup returns.
                  final LatLng fix = selectedLatLng;
                  new Thread(new Runnable() {
                    @Override public void run() {
                      // reverseGeocode blocks, which is why it runs on this thread; it returns
                      // null when the fragment is detached or nothing is found.
                      final Address address = reverseGeocode(fix.latitude, fix.longitude);
                  // Posting through the field puts the view updates back on the main thread.
                  addressField.postDelayed(new Runnable() {
                    @Override public void run() {
                      if (address != null) {
                        String addressLine = address.getAddressLine(0);
                        String addressLine1 = address.getAddressLine(1);
                        String addressLine2 = address.getAdminArea();
                        String countryName = address.getCountryName();
                        // Parts are joined only when the first address line exists; for example
                        // lines "A" and "B", area "C" and country "D" give "A, B, C, D", while an
                        // empty first line leaves the field untouched.
                        if (!TextUtils.isEmpty(addressLine)) {
                          if (!TextUtils.isEmpty(addressLine1)) {
                            addressLine += ", " + addressLine1;
                          }
                          if (!TextUtils.isEmpty(addressLine2)) {
                            addressLine += ", " + addressLine2;
                          }
                          if (!TextUtils.isEmpty(countryName)) {
                            addressLine += ", " + countryName;
                          }
                          addressField.setTypeface(EURO6000SDK.getMediumTypeface());
                          addressField.setText(addressLine);
                          addressField.clearFocus();
                        }
                      }
                      // Button and spinner are restored whether or not an address was found.
                      myAddressButton.setVisibility(View.VISIBLE);
                      myAddressProgress.setVisibility(View.INVISIBLE);
                    }
                  }, 500);
                    }
                  }).start();
                }
              }
            });
          }
          //Start Countdown Timer
          startLocationCountdown();
        }
      }
    });

    // Two modes: when the entity row is hidden it searches around the point, otherwise by entity
    // around the point. Each shows a warning in the map title and returns when input is missing.
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Dropping focus closes the suggestion dropdown before the search starts.
        addressField.clearFocus();
        if (entitiesContent.getVisibility() != View.VISIBLE) {
          if (addressField.getText().toString().isEmpty()) {
            mapTitle.setText(R.string.atm_warning_address);
            return;
          }
          // Text alone is not enough: the field can hold typed text that never resolved to a
          // point.
          if (selectedLatLng == null) {
            mapTitle.setText(R.string.atm_warning_address);
            return;
          }
          // Hiding the button marks a load as running; showOffices or showError makes it visible
          // again.
          searchButton.setVisibility(View.INVISIBLE);
          presenter.loadAtms(selectedLatLng, searchRadius);
          if (marker != null) {
            marker.remove();
          }
          // Centres on the search point at zoom 15 over 100 ms, then marks it.
          googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15.0f), 100, null);
          marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng));
        } else {

          // Entity mode needs both an address and a chosen entity name before searching.
          if (addressField.getText().toString().isEmpty() || entitiesView.getText().toString().isEmpty()) {
            mapTitle.setText(R.string.atm_warning_entity);
            return;
          }

          //Search by entity and place marker
          searchButton.setVisibility(View.INVISIBLE);
          // The same point and radius as a plain search, plus the chosen entity's id.
          presenter.loadAtmsByEntity(selectedLatLng, entityCode, searchRadius);
          if (marker != null) {
            marker.remove();
          }
          googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15.0f), 100, null);
          marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng));
        }
      }
    });

    //Set Toggle icons List and Map
    mapIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_map);
    listIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_list);
    // setCompoundDrawables draws using each drawable's bounds, so the bounds must be set to the
    // intrinsic size first or the icons would not show.
    mapIcon.setBounds(0, 0, mapIcon.getIntrinsicWidth(), mapIcon.getIntrinsicHeight());
    listIcon.setBounds(0, 0, listIcon.getIntrinsicWidth(), listIcon.getIntrinsicHeight());

    // Switches between map and list. The button always shows the icon and label of the view it
    // will switch to next.
    listToggleContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {


        KeyboardUtils.hideKeyboard(getActivity(), listToggleButton);
        searchButton.clearFocus();

        // Map visibility decides the direction: visible means go to the list, hidden means go back
        // to the map.
        if (mapFragment.isVisible()) {
          listToggleButton.setCompoundDrawables(mapIcon, null, null, null);
          listToggleButton.setText(context.getString(R.string.map));
          AppBarLayoutUtils.expand(appBar);
          atmList.setVisibility(View.VISIBLE);
          mapTitle.setVisibility(View.INVISIBLE);
          getFragmentManager().beginTransaction().hide(mapFragment).commit();

          // With no result or an empty one, the list stays hidden and the empty layout shows only
          // when no search is running.
          if (officeResponse == null || officeResponse.offices.size() == 0) {
            atmList.setVisibility(View.GONE);
            AppBarLayoutUtils.collapse(appBar);
            if (searchButton.getVisibility() == View.VISIBLE) {
              emptyLayout.setVisibility(View.VISIBLE);
            }
          }
        } else {
          listToggleButton.setCompoundDrawables(listIcon, null, null, null);
          listToggleButton.setText(context.getString(R.string.list));
          AppBarLayoutUtils.collapse(appBar);
          atmList.setVisibility(View.GONE);
          mapTitle.setVisibility(View.VISIBLE);
          getFragmentManager().beginTransaction().show(mapFragment).commit();
          emptyLayout.setVisibility(View.GONE);
        }
      }
    });

    // The entity and the commission are picked from the server's lists.
    entitiesView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The picked index maps back into the same list that filled the dialog, so entityCode
        // matches the shown name.
        choose(entitiesView, entities, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            entityCode = entities.get(which).id;
          }
        });
      }
    });
    commissionView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        choose(commissionView, commissions, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Commission ids must parse as integers, or Integer.valueOf throws.
            selectedCommission = Integer.valueOf(commissions.get(which).id);
          }
        });
      }
    });

    //Manage Entities and Commissions Call.
    presenter.start();
    // With either API setting present, the commission row loses its end margin. Otherwise the
    // entity row is shown and the presenter is stopped right after start.
    if (EURO6000SDK.apiBaseUrl != null || EURO6000SDK.apiKey != null) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commissionContent.getLayoutParams();
      params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
      // setMarginEnd exists only from API 17, so older versions keep just the right margin set
      // above.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        params.setMarginEnd(0);
      }
      commissionContent.setLayoutParams(params);
    } else {
      entitiesContent.setVisibility(View.VISIBLE);
      presenter.stop();
    }

    titleView.setTypeface(EURO6000SDK.getMediumTypeface());
    addressField.setTypeface(EURO6000SDK.getItalicTypeface());
    commissionView.setTypeface(EURO6000SDK.getItalicTypeface());
    mapTitle.setTypeface(EURO6000SDK.getLightTypeface());
    searchButton.setTypeface(EURO6000SDK.getMediumTypeface());
    listToggleButton.setTypeface(EURO6000SDK.getMediumTypeface());
    emptyIcon.setTypeface(EURO6000SDK.getBoldTypeface());
    emptyTitle.setTypeface(EURO6000SDK.getMediumTypeface());
    emptyText.setTypeface(EURO6000SDK.getLightTypeface());
    entitiesView.setTypeface(EURO6000SDK.getItalicTypeface());

    // The fragment passes itself as the row click listener, which leads to onAtmClick.
    listAdapter = new AtmRecyclerViewAdapter(EURO6000SDK.imageLoader, this);
    layoutManager = new LinearLayoutManager(getActivity());

    atmList.setHasFixedSize(false);
    atmList.setLayoutManager(layoutManager);
    atmList.setAdapter(listAdapter);

    // Suggestions are limited to address-type places.
    autocompleteFilter = new AutocompleteFilter.Builder()
        .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
        .build();

    // Suggestions are bounded by AREA_BOUNDS and use the activity's API client.
    placeAdapter = new PlaceAutocompleteAdapter(getActivity(), activity.apiClient,
    AREA_BOUNDS, autocompleteFilter);
    addressField.setAdapter(placeAdapter);

    //Set hidden searchButton
    searchButton.setVisibility(View.INVISIBLE);

    //Add SupportMapFragment to the map container.
    mapFragment = SupportMapFragment.newInstance();
    // The map fragment is added before getMapAsync, and the later show and hide calls toggle this
    // same instance.
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.atm_map_container, mapFragment);
    fragmentTransaction.commit();
    mapFragment.getMapAsync(new OnMapReadyCallback() {
      @Override public void onMapReady(GoogleMap map) {

        // Runs asynchronously; until here googleMap and clusterManager are null.
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        // Items are drawn by AtmIconRendered with animation off, so reclustering after a new
        // search shows at once.
        clusterManager = new ClusterManager<>(getActivity(), googleMap);
        clusterManager.setRenderer(new AtmIconRendered(context, googleMap, clusterManager));
        clusterManager.setAnimation(false);
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<AtmClusterItem>() {
          @Override
          public boolean onClusterItemClick(AtmClusterItem item) {
            // The item index is the office's position in officeResponse.offices, set in
            // showOffices.
            final int index = item.index;
            final Office office = officeResponse.offices.get(index);
            // Coordinates are stored as strings; Double.parseDouble throws on text that isn't
            // numeric.
            final LatLng lng = new LatLng(
                    Double.parseDouble(office.address.latitude),
                    Double.parseDouble(office.address.longitude)
            );
            // A title-less dialog holds the office details and is shown only after the camera
            // arrives.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.item_atm_map);


            TextView tvName = (TextView) dialog.findViewById(R.id.item_atm_name_map);
            TextView tvDistance = (TextView) dialog.findViewById(R.id.item_atm_distance_map);
            TextView tvLocation = (TextView) dialog.findViewById(R.id.item_atm_address_map);
            TextView tvNavigate = (TextView) dialog.findViewById(R.id.item_atm_show_googlemap);
            LinearLayout layoutTime = (LinearLayout) dialog.findViewById(R.id.item_atm_time_content_map);
            TextView tvTime = (TextView) dialog.findViewById(R.id.item_atm_time_map);
            TextView tvLoc = (TextView) dialog.findViewById(R.id.item_atm_location_map);
            TextView tvComm = (TextView) dialog.findViewById(R.id.item_atm_commission_map);
            TextView tvTimeTitle = (TextView) dialog.findViewById(R.id.item_atm_time_map_title);
            TextView tvLocTitle = (TextView) dialog.findViewById(R.id.item_atm_location_map_title);
            TextView tvCommTitle = (TextView) dialog.findViewById(R.id.item_atm_commission_map_title);



            tvName.setTypeface(EURO6000SDK.getMediumTypeface());
            tvDistance.setTypeface(EURO6000SDK.getLightTypeface());
            tvLocation.setTypeface(EURO6000SDK.getLightTypeface());
            tvNavigate.setTypeface(EURO6000SDK.getMediumTypeface());
            tvTime.setTypeface(EURO6000SDK.getLightTypeface());
            tvLoc.setTypeface(EURO6000SDK.getLightTypeface());
            tvComm.setTypeface(EURO6000SDK.getLightTypeface());
            tvTimeTitle.setTypeface(EURO6000SDK.getMediumTypeface());
            tvLocTitle.setTypeface(EURO6000SDK.getMediumTypeface());
            tvCommTitle.setTypeface(EURO6000SDK.getMediumTypeface());

            tvName.setText(office.name);
            tvLocation.setText(office.address.fullAddress);
            tvLoc.setText(office.location);
            tvComm.setText(office.entity.name);
            tvTime.setText(office.workingHours);
            // Distance is rounded half-up to two decimals. For example 0.4567 gives 0.46 and shows
            // as 460 m, while 2.345 gives 2.35 and shows as 2.35 Km; the metre/kilometre choice
            // uses the unrounded value.
            float distance = BigDecimal.valueOf(office.distance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            tvDistance.setText(office.distance < 1 ? (getString(R.string.to) + (int) (distance * 1000) + " m") : (getString(R.string.to) + distance + " Km"));
            // The hours row is only made visible when hours exist; otherwise it keeps the
            // visibility set in its layout.
            if (office.workingHours != null) {
              layoutTime.setVisibility(View.VISIBLE);
            }

            tvNavigate.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The geo URI centres on the office coordinates and labels the pin with the
                // URL-encoded office name.
                String uri = "geo:0,0?q=" + lng.latitude + "," + lng.longitude + "(" + Uri.encode(office.name) + ")";
                Uri gmmIntentUri = Uri.parse(uri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricts the intent to the single package named here rather than any app that
                // handles geo URIs.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                dialog.dismiss();
              }
            });

            // The dialog opens 300 ms after the 300 ms zoom to 18 finishes; if the animation is
            // cancelled, the dialog is never shown.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 18.0f), 300, new GoogleMap.CancelableCallback() {
              @Override public void onFinish() {
                mapContainer.postDelayed(new Runnable() {
                  @Override public void run() {
                    dialog.show();
                  }
                }, 300);
              }

              @Override public void onCancel() {

              }
            });
            // Returning true consumes the tap, so the map's default marker behaviour does not run
            // as well.
            return true;
          }
        });
        // The cluster manager reclusters when the camera stops and routes marker taps to the item
        // click listener above.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        // Each location update from the activity recentres the map at zoom 15, replaces the search
        // point and loads ATMs around it, but only while the permission check passes.
        activity.connectWithListener(new LocationListener() {
          @Override
          public void onLocationChanged(Location location) {
            if (activity.checkLocationPermission()) {
              googleMap.setMyLocationEnabled(true);
              if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f), 100, null);
                selectedLatLng = latLng;

                //Load nearest ATMs
                presenter.loadAtms(selectedLatLng, searchRadius); }
            }
          }
        });
      }
    });

    //VISBILITY MAPS AND LIST
    checkGpsEnabled();
    // The fragment opens in map mode: the list is hidden, the app bar collapsed, and the toggle
    // offers the list.
    startLocationCountdown();
    listToggleButton.setCompoundDrawables(listIcon, null, null, null);
    listToggleButton.setText(context.getString(R.string.list));
    AppBarLayoutUtils.collapse(appBar);
    atmList.setVisibility(View.GONE);
    mapTitle.setVisibility(View.VISIBLE);
    getFragmentManager().beginTransaction().show(mapFragment).commit();
  }

  /**
   * Resolves a picked suggestion into the search point.
   */
  private final ResultCallback<PlaceBuffer> placeResultCallback = new ResultCallback() {
    @Override
    public void onResult(Result result) {
      final PlaceBuffer places = (PlaceBuffer) result;
      // On failure selectedLatLng keeps its previous value.
      if (!places.getStatus().isSuccess()) {
        new StringBuilder("Place query did not complete. Error: ").
            append(places.getStatus().toString());
      } else {
        // Only the first place in the buffer is used.
        final Place place = places.get(0);
        selectedLatLng = place.getLatLng();
      }
      // The buffer is released on both branches, after its data has been read.
      places.release();
    }
  };

  /**
   * Starts an asynchronous place lookup for the tapped suggestion and hides the keyboard.
   */
  private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      final String placeId = placeAdapter.getSuggestion(position).getPlaceId();
      // The point updates only when placeResultCallback runs, so a search tapped before then uses
      // the previous selectedLatLng.
      Places.GeoDataApi.getPlaceById(activity.apiClient, placeId).setResultCallback(placeResultCallback);
      View view2 = activity.getCurrentFocus();
      if (view2 != null) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
      }
    }
  };

  /**
   * Gives the location sources up to LOCATION_TIMEOUT_MS to fill the address field, keeping the
   * field disabled meanwhile.
   */
  private void startLocationCountdown() {
    addressField.setEnabled(false);
    locationTimer = new CountDownTimer(LOCATION_TIMEOUT_MS, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        // Checked about once a second. For example, if text appears by the third tick, the field
        // is re-enabled and the timer is cancelled, so onFinish never runs.
        if (!addressField.getText().toString().isEmpty()) {
          addressField.setEnabled(true);
          this.cancel();
        }
      }

      // On timeout, input and the search button come back and the spinner gives way to the
      // my-address button.
      @Override public void onFinish() {
        addressField.setEnabled(true);
        searchButton.setVisibility(View.VISIBLE);
        myAddressProgress.setVisibility(View.GONE);
        myAddressButton.setVisibility(View.VISIBLE);
        // An empty field after the timeout is reported in the empty layout in list mode, or in the
        // map title otherwise.
        if (addressField.getText().toString().isEmpty()) {
          emptyText.setText(R.string.location_error_toast);
          if (!mapFragment.isVisible()) {
            AppBarLayoutUtils.collapse(appBar);
            atmList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
          } else if (activity != null) {
              mapTitle.setText(R.string.location_error_toast);
          }
        }
      }
    }.start();
  }

  /**
   * Only the GPS provider is checked; network location being on does not stop the dialog.
   */
  private void checkGpsEnabled() {
    LocationManager manager = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );
    if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
      showGpsDialog();
    }
  }

  /**
   * The dialog can't be dismissed by touching outside it; "yes" opens the system location
   * settings.
   */
  private void showGpsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(R.string.connect_gps_message)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
          }
        })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
    final AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Returns the first address the platform geocoder finds for the point, or null. It blocks, so
   * callers run it off the main thread.
   */
  final Address reverseGeocode(double latitude, double longitude) {
    // Without this guard, a lookup finishing after the fragment is detached would build a Geocoder
    // without an attached activity.
    if (isAdded()) {
      final Geocoder geocoder = new Geocoder(activity, Locale.getDefault());

      try {
        // Asks for at most one result.
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        // The geocoder may return null when no backend service is available
        if (addresses != null && !addresses.isEmpty()) {
          return addresses.get(0);
        }
      } catch (IOException e) {
        // An IOException also ends with the null return below.
        e.getMessage();
      }
    }
    return null;
  }

  /**
   * A list row tap switches to the map and zooms to 18 on that office; position must index
   * officeResponse.offices.
   */
  @Override public final void onAtmClick(int position) {

    LatLng latLng = new LatLng(
        Double.parseDouble(officeResponse.offices.get(position).address.latitude),
        Double.parseDouble(officeResponse.offices.get(position).address.longitude)
    );

    listToggleButton.setCompoundDrawables(listIcon, null, null, null);
    listToggleButton.setText(context.getString(R.string.list));

    AppBarLayoutUtils.collapse(appBar);
    // The list is reset to the top before it is hidden, so it reopens at the first row.
    atmList.scrollToPosition(0);
    atmList.setVisibility(View.GONE);
    mapTitle.setVisibility(View.VISIBLE);
    //Show mapFragment and hide the list
    getFragmentManager().beginTransaction().show(mapFragment).commit();
    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f), 100, null);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The root view must be focusable and focused to receive key events, including back.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          addressField.setFocusable(false);
          locationTimer.cancel();
          activity.finish();
        }
        // Returning false passes every key on, back included, after the timer is cancelled and the
        // activity finished.
        return false;
      }
    });
  }

  /** Lets the user pick one of the options by name into the label; onChosen gets the option's index. */
  private void choose(final TextView label, final List<OfficeEntity> options, final DialogInterface.OnClickListener onChosen) {
    // For options [X, Y], tapping the second item sets the label to "Y" and calls onChosen with
    // which = 1.
    String[] names = new String[options.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = options.get(i).name;
    }
    new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        label.setText(options.get(which).name);
        onChosen.onClick(dialog, which);
      }
    }).show();
  }

  /**
   * Only the reference is replaced; the entity dialog reads this.entities when it is opened.
   */
  @Override public final void showEntities(List<OfficeEntity> entities) {
    this.entities = entities;
  }

  /**
   * Same as showEntities, for the commission dialog.
   */
  @Override public final void showCommissions(List<OfficeEntity> commissions) {
    this.commissions = commissions;
  }

  @Override public final Integer getSelectedCommission() {
    return selectedCommission;
  }

  /**
   * The offices go to the list and, as cluster items indexing officeResponse.offices, to the map. The search button
   * comes back: no load is running any more.
   */
  @Override public final void showOffices(OfficeResponse response) {
    officeResponse = response;
    searchButton.setVisibility(View.VISIBLE);
    listAdapter.clear();
    listAdapter.addAll(response.offices);

    // One decoded bitmap is shared by every cluster item.
    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_poi_off);
    List<AtmClusterItem> items = new ArrayList<>();
    // Item i stores index i, which onClusterItemClick uses to look up officeResponse.offices.
    for (int i = 0; i < response.offices.size(); i++) {
      OfficeAddress address = response.offices.get(i).address;
      items.add(new AtmClusterItem(i, new LatLng(Double.parseDouble(address.latitude), Double.parseDouble(address.longitude)), icon));
    }
    // If the map isn't ready yet, the list still fills but the map gets no items for this result.
    if (clusterManager != null) {
      clusterManager.clearItems();
      clusterManager.addItems(items);
      clusterManager.cluster();
    }

    // An empty result puts the empty-list message in the map title; a non-empty one clears it.
    boolean none = response.offices.isEmpty();
    mapTitle.setText(none ? getString(R.string.empty_atm_list_error) : "");
    // The list or the empty layout is switched only in list mode; in map mode both keep their
    // state.
    if (!mapFragment.isVisible()) {
      atmList.setVisibility(none ? View.GONE : View.VISIBLE);
      emptyLayout.setVisibility(none ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Restores the search button so a new search can start, and shows a fixed message in the map
   * title.
   */
  @Override public final void showError() {
    searchButton.setVisibility(View.VISIBLE);
    mapTitle.setText("No se han podido buscar los cajeros");
  }
}
