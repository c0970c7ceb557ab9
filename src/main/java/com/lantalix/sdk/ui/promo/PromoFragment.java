/*
 * Shows a two-column grid of offers that pages in as the user scrolls, a search box with
 * autocomplete suggestions, a filter panel for category, subcategory and province, and a button
 * that swaps the list for a map of clustered commerces. initViews builds the presenter, looks up
 * and styles the views, and wires every listener. It then restores the saved category and search
 * term, starts the first search, and adds a hidden map fragment whose ready callback builds the
 * cluster manager. The presenter answers through the View methods: categories and provinces fill
 * the filter pickers, offer pages or errors drive the grid and its empty state, and commerces feed
 * the map. Filter choices are held as slug strings, with empty meaning none, and reach the
 * presenter only when Apply is pressed.
 */
package com.lantalix.sdk.ui.promo;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.model.Category;
import com.lantalix.sdk.model.CategoryListResponse;
import com.lantalix.sdk.model.Commerce;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.model.OfferListResponse;
import com.lantalix.sdk.ui.common.BaseFragment;
import com.lantalix.sdk.ui.common.adapters.EndlessRecyclerViewScrollListener;
import com.lantalix.sdk.use_cases.GetCategoryList;
import com.lantalix.sdk.use_cases.GetCommerceByOffer;
import com.lantalix.sdk.use_cases.GetCommerceList;
import com.lantalix.sdk.use_cases.GetOfferList;
import com.lantalix.sdk.use_cases.GetProvinceList;
import com.lantalix.sdk.use_cases.GetSearchTags;
import com.lantalix.sdk.use_cases.GetSearchTerm;
import com.lantalix.sdk.util.AppBarLayoutUtils;
import com.lantalix.sdk.util.AutocompleteList;
import com.lantalix.sdk.util.DeprecatedUtils;
import com.lantalix.sdk.util.DisplayUtils;
import com.lantalix.sdk.util.KeyboardUtils;
import com.lantalix.sdk.util.map_cluster.CommerceClusterItem;
import com.lantalix.sdk.util.map_cluster.OwnIconRendered;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's View and as the click listener of the offer adapter. The activity
 * and context fields it uses come from BaseFragment.
 */
public class PromoFragment extends BaseFragment implements OnPromoClickListener, PromoPresenter.View {

    FrameLayout offerListContainer;
    private RecyclerView offerList;
    PromoRecyclerViewAdapter offerAdapter;

    FrameLayout mapContainer;

    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;

    AppBarLayout appBarLayout;
    /**
     * Set once, in onMapReady, to the screen height less the app bar, the status bar and whatever
     * part of the content view the offer container does not fill.
     */
    int mapHeight;

    PromoPresenterImpl presenter;

    private CategoryListResponse categoryResponse;
    /**
     * Starts empty, so the province picker opens with no options until showProvinces replaces this
     * list.
     */
    private List<Category> provinces = new ArrayList<>();
    /** The map's commerces, kept for the cluster manager the map makes when it is ready. */
    final List<CommerceClusterItem> commerceItems = new ArrayList<>();
    /**
     * Pending filter choices as slugs, with "" meaning nothing chosen; they are copied into the
     * presenter only on Apply, so picking alone does not reload anything.
     */
    private String selectedCategoryId = "";
    private String selectedSubcategoryId = "";
    private String selectedProvinceId = "";


    /**
     * Added to the map container in initViews and hidden in the same transaction, so the first tap
     * on the map button shows it.
     */
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; showCommerce checks for this before adding a marker.
     */
    GoogleMap googleMap;
    /**
     * Null until onMapReady; until then showCommerces only fills commerceItems, and the map adds
     * those items once it is ready.
     */
    ClusterManager<CommerceClusterItem> clusterManager;
    /**
     * The single marker for the last commerce shown; showCommerce replaces it and a tap on bare
     * map removes it.
     */
    Marker mapMarker;

    AutoCompleteTextView searchInput;
    TextView searchErrorText;
    ImageButton searchButton;

    private RelativeLayout emptyLayout;
    private TextView emptyIcon;
    private TextView emptyTitle;
    private TextView emptyText;

    private TextView discountNumber;
    private Button filterButton;
    private FrameLayout mapButtonLayout;
    private Button mapButton;

    private RelativeLayout filterLayout;
    private TextView filterTitle;
    private TextView categoriesText;
    private TextView subcategoriesText;
    private TextView provincesLabel;
    private RelativeLayout cleanLayout;
    private TextView cleanText;
    private Button applyButton;
    private AutocompleteList autocompleteList;

    public PromoFragment() {
    }

    /**
     * Takes no arguments; all state is built in initViews.
     */
    public static Fragment newInstance() {
        return new PromoFragment();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_promo;
    }

    /**
     * Runs the whole setup in a fixed order: presenter, views, fonts, list, listeners, restored
     * state, first search, then the map. The map click handler depends on mapFragment, which is
     * only assigned near the end.
     */
    @Override
    public final void initViews(ViewGroup view) {
        // A new presenter is built each time initViews runs. presenter.view is set before any
        // load call, because later steps call back through it.
        presenter = new PromoPresenterImpl(new GetCategoryList(EURO6000SDK.repository),
                new GetProvinceList(EURO6000SDK.repository),
                new GetOfferList(EURO6000SDK.repository),
                new GetCommerceList(EURO6000SDK.repository),
                new GetCommerceByOffer(EURO6000SDK.repository),
                new GetSearchTerm(EURO6000SDK.repository),
                new GetSearchTags(EURO6000SDK.repository));
        presenter.view = this;
        autocompleteList = new AutocompleteList();

        // The activity's content view; onMapReady subtracts the part of it outside the offer
        // container when sizing the map.
        rootView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        offerListContainer = (FrameLayout) view.findViewById(R.id.fragment_offer_list);
        this.appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        this.searchInput = (AutoCompleteTextView) view.findViewById(R.id.search);
        this.searchErrorText = (TextView) view.findViewById(R.id.search_error);
        this.searchButton = (ImageButton) view.findViewById(R.id.search_button);
        this.discountNumber = (TextView) view.findViewById(R.id.discount_number);

        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_list);

        this.filterButton = (Button) view.findViewById(R.id.filter_button);
        this.mapButtonLayout = (FrameLayout) view.findViewById(R.id.map_button_layout);
        this.mapButton = (Button) view.findViewById(R.id.map_button);

        this.offerList = (RecyclerView) view.findViewById(R.id.list);
        this.emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        this.emptyIcon = (TextView) view.findViewById(R.id.empty_icon);
        this.emptyTitle = (TextView) view.findViewById(R.id.empty_title);
        this.emptyText = (TextView) view.findViewById(R.id.empty_text);

        this.filterLayout = (RelativeLayout) view.findViewById(R.id.fragment_promo_filter);
        this.filterTitle = (TextView) view.findViewById(R.id.filter_title);
        this.categoriesText = (TextView) view.findViewById(R.id.categories);
        this.subcategoriesText = (TextView) view.findViewById(R.id.subcategories);
        this.provincesLabel = (TextView) view.findViewById(R.id.provinces);
        this.cleanLayout = (RelativeLayout) view.findViewById(R.id.clean_layout);
        this.cleanText = (TextView) view.findViewById(R.id.clean);
        this.applyButton = (Button) view.findViewById(R.id.apply);

        //FONTS
        this.searchInput.setTypeface(EURO6000SDK.getItalicTypeface());
        this.discountNumber.setTypeface(EURO6000SDK.getBoldTypeface());
        this.filterButton.setTypeface(EURO6000SDK.getMediumTypeface());
        this.mapButton.setTypeface(EURO6000SDK.getMediumTypeface());
        this.emptyIcon.setTypeface(EURO6000SDK.getBoldTypeface());
        this.emptyTitle.setTypeface(EURO6000SDK.getMediumTypeface());
        this.emptyText.setTypeface(EURO6000SDK.getLightTypeface());
        this.filterTitle.setTypeface(EURO6000SDK.getBoldTypeface());
        this.categoriesText.setTypeface(EURO6000SDK.getItalicTypeface());
        this.subcategoriesText.setTypeface(EURO6000SDK.getItalicTypeface());
        this.provincesLabel.setTypeface(EURO6000SDK.getItalicTypeface());
        this.cleanText.setTypeface(EURO6000SDK.getMediumTypeface());
        this.applyButton.setTypeface(EURO6000SDK.getMediumTypeface());

        // Passing this as the listener routes item taps to onPromoClick with the adapter position.
        offerAdapter = new PromoRecyclerViewAdapter(EURO6000SDK.imageLoader, this, R.layout.item_offer);

        this.mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        offerList.setHasFixedSize(true);
        // Two offers per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        offerList.setLayoutManager(layoutManager);

        offerList.setAdapter(offerAdapter);
        // Each time the scroll listener asks for more, the page number is written into the
        // presenter before loadNextPage, so the presenter pages by its own currentPage field.
        offerList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public final void onLoadMore(int current_page, int last_page, RecyclerView view) {
                presenter.currentPage = current_page;
                presenter.loadNextPage();
            }
        });

        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and focus cleared first, so the filter panel opens over a
                // settled layout with no dropdown open.
                KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                searchInput.clearFocus();
                filterLayout.setVisibility(View.VISIBLE);
            }
        });

        final Drawable mapDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_map);
        final Drawable listDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_list);

        // setCompoundDrawables draws nothing for a drawable without bounds, so both icons get
        // their intrinsic size here once, before the map button swaps between them.
        mapDrawable.setBounds(0, 0, mapDrawable.getIntrinsicWidth(), mapDrawable.getIntrinsicHeight());
        listDrawable.setBounds(0, 0, listDrawable.getIntrinsicWidth(), listDrawable.getIntrinsicHeight());

        mapButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                searchInput.clearFocus();
                FragmentTransaction transaction;
                // mapFragment is created further down in initViews, before any click can reach
                // here. Showing the map hides the list and locks the app bar. The button then
                // names the other mode.
                if (mapFragment.isVisible()) {
                    mapButton.setCompoundDrawables(mapDrawable, null, null, null);
                    mapButton.setText(context.getString(R.string.map));
                    // Back to the list: the app bar may scroll again and the list is shown before
                    // the map is hidden.
                    AppBarLayoutUtils.enableScroll(appBarLayout);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    transaction = getFragmentManager().beginTransaction()
                            .hide(mapFragment);

                } else {
                    mapButton.setCompoundDrawables(listDrawable, null, null, null);
                    mapButton.setText(context.getString(R.string.list));
                    // To the map: the app bar is locked and the list hidden, so the fixed map
                    // height computed in onMapReady matches the free space.
                    AppBarLayoutUtils.disableScroll(appBarLayout);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    transaction = getFragmentManager().beginTransaction()
                            .show(mapFragment);
                }
                transaction.commit();
            }
        });

        // Clearing resets each label to the italic placeholder style, empties the pending slugs,
        // disables the subcategory picker and clears the selected flag on every subcategory. The
        // presenter filters keep their values until Apply.
        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoriesText.setTypeface(EURO6000SDK.getItalicTypeface());
                categoriesText.setText("");
                selectedCategoryId = "";

                subcategoriesText.setTypeface(EURO6000SDK.getItalicTypeface());
                subcategoriesText.setText("");
                subcategoriesText.setEnabled(false);
                selectedSubcategoryId = "";

                // Before categories arrive there are no subcategory flags to clear, so this step
                // is skipped.
                if (PromoFragment.this.categoryResponse != null && PromoFragment.this.categoryResponse.categories != null) {
                    for (Category c : PromoFragment.this.categoryResponse.categories.values())
                        if (c.subcategories != null)
                            for (Category sc : new ArrayList<>(c.subcategories.values())) {
                                sc.selected = false;
                            }
                }

                provincesLabel.setTypeface(EURO6000SDK.getItalicTypeface());
                provincesLabel.setText("");
                selectedProvinceId = "";
            }
        });

        categoriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until showCategories has stored a response with categories.
                if (categoryResponse == null || categoryResponse.categories == null) return;
                // The same list is used to build the dialog names and to look up the chosen index,
                // so the index picks the option that was shown.
                final List<Category> categories = new ArrayList<>(categoryResponse.categories.values());
                choose(categoriesText, categories, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCategoryId = categories.get(which).slug;
                        // A new category invalidates any subcategory choice, so it is emptied and
                        // the picker re-enabled for the new category.
                        selectedSubcategoryId = "";
                        subcategoriesText.setText("");
                        subcategoriesText.setEnabled(true);
                    }
                });
            }
        });

        subcategoriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = selectedCategory();
                // Opens only when the pending category slug matches a loaded category that has
                // subcategories.
                if (category == null || category.subcategories == null) return;
                final List<Category> subcategories = new ArrayList<>(category.subcategories.values());
                choose(subcategoriesText, subcategories, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exactly one subcategory of the category ends up flagged as selected; the
                        // others are cleared first.
                        for (Category sc : subcategories) {
                            sc.selected = false;
                        }
                        subcategories.get(which).selected = true;
                        selectedSubcategoryId = subcategories.get(which).slug;
                    }
                });
            }
        });

        provincesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever list showProvinces last stored, which is empty before the
                // provinces load.
                choose(provincesLabel, provinces, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedProvinceId = provinces.get(which).slug;
                    }
                });
            }
        });

        // Apply hides the panel, empties the grid and restarts paging at page 1. It then copies
        // the pending slugs into the presenter filters and loads the first page.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.GONE);

                offerAdapter.clear();
                String categoryId = selectedCategoryId;
                String subcategoryId = selectedSubcategoryId;
                String provinceId = selectedProvinceId;
                // Both counters go back to 1 so the next load starts from the first page of the
                // filtered results.
                presenter.currentPage = 1;
                presenter.lastPage = 1;
                // An empty selection means no filter
                if (categoryId.equals("")) {
                    presenter.categoryFilter = null;
                } else {
                    presenter.categoryFilter = categoryId;
                }
                if (subcategoryId.equals("")) {
                    presenter.subcategoryFilter = null;
                } else {
                    presenter.subcategoryFilter = subcategoryId;
                }
                if (provinceId.equals("")) {
                    presenter.provinceFilter = null;
                } else {
                    presenter.provinceFilter = provinceId;
                }
                presenter.loadNextPage();
                presenter.formatTags();
            }
        });

        // The same list backs the dropdown adapter, so the adapter's suggestions are these items.
        final ArrayList list = autocompleteList.getItems();
        // The adapter needs the attached activity, so the search wiring runs only while the
        // fragment is added.
        if (isAdded()) {
            final ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, list);
            this.searchInput.setAdapter(adapter);

            // Picking a suggestion hides the keyboard and installs a search button listener that
            // searches with the text now in the box.
            this.searchInput.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            KeyboardUtils.hideKeyboard(getActivity(), searchButton);

                            searchButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                                    searchInput.clearFocus();

                                    offerAdapter.clear();

                                    presenter.search(searchInput.getText().toString());
                                    presenter.formatTags();
                                    // The refresh spinner stays on until showOffers or showError
                                    // turns it off.
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }
            );

            // Any editor action, whatever its id, runs a search with the current text and is
            // consumed by returning true.
            this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                    searchInput.clearFocus();

                    offerAdapter.clear();

                    presenter.search(searchInput.getText().toString());
                    presenter.formatTags();

                    return true;
                }
            });

            // Every text change swaps the font and replaces both the search button listener and
            // the editor action listener, so those two always act on the latest text.
            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Medium typeface while there is text, italic for the empty placeholder.
                    if (searchInput.getText().length() > 0)
                        searchInput.setTypeface(EURO6000SDK.getMediumTypeface());
                    else
                        searchInput.setTypeface(EURO6000SDK.getItalicTypeface());

                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty box searches with "", which runs the search with no term.
                            if (searchInput.getText().toString().isEmpty()) {
                                searchInput.clearFocus();

                                offerAdapter.clear();

                                presenter.search("");
                                presenter.formatTags();
                                swipeRefreshLayout.setRefreshing(true);
                            } else if (!adapter.isEmpty()) {
                                KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                                searchInput.clearFocus();

                                offerAdapter.clear();

                                // setText fires this watcher again, which installs fresh listeners
                                // before the search runs.
                                searchInput.setText((CharSequence) adapter.getItem(0));
                                presenter.search(searchInput.getText().toString());
                                presenter.formatTags();
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        }
                    });

                    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // With no suggestions it returns false, leaving the action unconsumed
                            // so the editor's default handling runs.
                            if (!adapter.isEmpty()) {
                                KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                                searchInput.clearFocus();

                                offerAdapter.clear();

                                searchInput.setText((CharSequence) adapter.getItem(0));
                                presenter.search(searchInput.getText().toString());
                                presenter.formatTags();

                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // The check runs 200 ms after the change. The not-found message shows only
                    // while the box has focus and the adapter has no suggestions, and its width is
                    // matched to the box each time.
                    searchInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.isEmpty() && searchInput.isFocused()) {
                                searchErrorText.setVisibility(View.VISIBLE);
                                searchErrorText.setText("No se han encontrado resultados con ''" + s + "''");
                            } else
                                searchErrorText.setVisibility(View.GONE);
                            searchErrorText.getLayoutParams().width = searchInput.getWidth();
                        }
                    }, 200);
                }
            });
        }

        // Results come back through showCategories and showProvinces.
        presenter.loadCategories();
        presenter.loadProvinces();

        // Restore the saved category and search term
        String savedCategory = EURO6000SDK.repository.getSavedCategory();
        // The saved slug becomes the filter for the first search. setSelectedCategory can only set
        // the label if categories have already arrived; showCategories applies it again otherwise.
        if (!savedCategory.isEmpty()) {
            presenter.categoryFilter = savedCategory;
            presenter.view.setSelectedCategory(savedCategory);
        }
        // The saved term is read through the repository held by the presenter's search-term use
        // case.
        String savedSearchTerm = presenter.searchTermUseCase.repository.getSavedSearchTerm();
        if (!savedSearchTerm.isEmpty()) {
            // Putting the term in the box fires the text watcher, so the search button and editor
            // listeners are wired before the user touches the box.
            presenter.view.setSearchText(savedSearchTerm);
        } else {
            savedSearchTerm = "";
        }
        // The first search always runs, with "" when nothing was saved.
        presenter.search(savedSearchTerm);
        presenter.formatTags();
        presenter.checkLocation();

        swipeRefreshLayout.setColorSchemeColors(
                DeprecatedUtils.getColor(R.color.colorAccent, activity),
                DeprecatedUtils.getColor(R.color.colorPrimary, activity),
                DeprecatedUtils.getColor(R.color.colorAccentDark, activity),
                DeprecatedUtils.getColor(R.color.colorPrimaryDark, activity));

        // Pulling to refresh is turned off; the spinner serves only as a loading sign until the
        // first result or error arrives.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);

        mapFragment = SupportMapFragment.newInstance();
        // Added and hidden in one commit, so the map is created at once but stays out of view
        // until the map button is tapped.
        FragmentTransaction mapFragmentTransaction = getFragmentManager().beginTransaction();
        mapFragmentTransaction.add(R.id.map_container, mapFragment);
        mapFragmentTransaction.hide(mapFragment);
        mapFragmentTransaction.commit();

        // Everything that needs the map waits for this callback, which can run after commerces
        // have already been stored.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                ViewGroup.LayoutParams layoutParams = PromoFragment.this.mapContainer.getLayoutParams();
                // For example, a 1920 px screen, a 168 px app bar, a 63 px status bar, and a 1794
                // px content view with a 1500 px offer container give 1920 - 168 - 63 - 294 = 1395
                // px.
                PromoFragment.this.mapHeight = Math.round(DisplayUtils.getScreenHeight(PromoFragment.this.context)) - appBarLayout.getHeight() - DisplayUtils.getStatusBarHeight(PromoFragment.this.context) - (rootView.getHeight() - offerListContainer.getHeight());
                layoutParams.height = PromoFragment.this.mapHeight;
                PromoFragment.this.mapContainer.setLayoutParams(layoutParams);

                googleMap = map;
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);

                // The cluster manager groups nearby commerces into one icon, drawn by the custom
                // renderer.
                clusterManager = new ClusterManager<>(PromoFragment.this.getActivity(), googleMap);
                clusterManager.setRenderer(new OwnIconRendered(PromoFragment.this.context, googleMap, clusterManager));

                // Animation off, so cluster icons change in place when the camera moves.
                clusterManager.setAnimation(false);
                // Picks up any commerces that showCommerces stored before the map was ready.
                clusterManager.addItems(commerceItems);
                clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<CommerceClusterItem>() {
                    @Override
                    public boolean onClusterItemClick(CommerceClusterItem item) {
                        // The tapped item's ids are parsed to ints and passed to the presenter,
                        // which answers through showCommerce.
                        presenter.loadCommerceDetails(Integer.parseInt(item.commerceId),
                                Integer.parseInt(item.commerceName));

                        // Returning true consumes the tap, so the map skips its default marker
                        // handling.
                        return true;
                    }
                });

                // The cluster manager re-clusters when the camera stops and handles marker taps,
                // so it needs both hooks.
                googleMap.setOnCameraIdleListener(clusterManager);
                googleMap.setOnMarkerClickListener(clusterManager);
                // A tap on bare map removes the single commerce marker, if one is shown.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if(mapMarker != null)
                            mapMarker.remove();
                    }
                });

                activity.connectWithListener(new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // The my-location layer is turned on only once a location update arrives
                        // and the permission check passes.
                        if (activity.checkLocationPermission())
                            googleMap.setMyLocationEnabled(true);
                    }
                });
            }
        });
    }


    @Override
    public final void onPromoClick(int position) {
        // The position indexes the adapter's current items, which are cast to Offer.
        activity.openOffer((Offer) this.offerAdapter.getItems().get(position));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view must be focusable and focused to receive the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back closes the filter panel when it is shown and consumes the key; otherwise it
                // falls through to normal back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && filterLayout.isShown()) {
                    filterLayout.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public final void setSearchText(String searchText) {
        // Triggers the text watcher, as a typed change would.
        this.searchInput.setText(searchText);
    }

    @Override
    public final void setSelectedCategory(String id) {
        // The slug is stored even when no category matches yet, so showCategories can apply it
        // later.
        this.selectedCategoryId = id;

        if (this.categoryResponse != null &&
                this.categoryResponse.categories != null &&
                !this.categoryResponse.categories.isEmpty()) {
            for (Category component : this.categoryResponse.categories.values()) {
                // The label takes the name of each category whose slug matches; with no match it
                // is left unchanged.
                if (component.slug.equals(this.selectedCategoryId))
                    this.categoriesText.setText(component.name);
            }
        }
    }

    /** Lets the user pick one of the options by name into the label; onChosen gets the option's index. */
    private void choose(final TextView label, final List<Category> options, final DialogInterface.OnClickListener onChosen) {
        // The names array follows the options order, so the dialog index is also the options
        // index.
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).name;
        }
        // The dialog title is the label's hint, so each picker is titled by its field.
        new AlertDialog.Builder(activity)
                .setTitle(label.getHint())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A chosen value switches the label from the italic placeholder style to
                        // medium before the caller's handler runs.
                        label.setTypeface(EURO6000SDK.getMediumTypeface());
                        label.setText(options.get(which).name);
                        onChosen.onClick(dialog, which);
                    }
                })
                .show();
    }

    /**
     * A linear scan of the loaded categories by slug. It returns null when nothing is loaded or no
     * slug matches, as with an empty selection.
     */
    private Category selectedCategory() {
        if (categoryResponse != null && categoryResponse.categories != null) {
            for (Category category : categoryResponse.categories.values()) {
                if (category.slug.equals(selectedCategoryId)) return category;
            }
        }
        return null;
    }

    @Override
    public final void showCategories(CategoryListResponse categoryResponse) {
        // The new response is stored first, so the label lookup below and selectedCategory both
        // see it.
        this.categoryResponse = categoryResponse;
        setSelectedCategory(selectedCategoryId);
        // The subcategory picker is enabled only when the pending slug resolves to a loaded
        // category.
        subcategoriesText.setEnabled(selectedCategory() != null);
    }

    @Override
    public final void showProvinces(List<Category> provinces) {
        // Replaces the list reference rather than copying into it.
        this.provinces = provinces;
    }

    @Override
    public final void showOffers(OfferListResponse page) {
        // The page's offers are appended to the grid, since paging and searching clear it
        // beforehand. The empty layout shows only when the total count is 0.
        swipeRefreshLayout.setRefreshing(false);
        offerAdapter.addAll(page.offers);
        // The count shown is the total across all pages, not the size of this page.
        discountNumber.setText(page.total + " descuentos");
        emptyTitle.setText("Sin resultados");
        emptyText.setText("No hay descuentos para esta búsqueda");
        emptyLayout.setVisibility(page.total == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showError() {
        // The error reuses the empty layout with its own texts and stops the spinner.
        swipeRefreshLayout.setRefreshing(false);
        emptyTitle.setText("Error");
        emptyText.setText("No se han podido cargar los descuentos");
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showCommerces(List<Commerce> commerces) {
        // The items are rebuilt from scratch, skipping any commerce with no latitude or longitude.
        // Coordinates arrive as strings and are parsed as doubles.
        commerceItems.clear();
        for (Commerce commerce : commerces) {
            if (commerce.latitude != null && commerce.longitude != null) {
                commerceItems.add(new CommerceClusterItem(commerce.commerceId, commerce.offerId,
                        new LatLng(Double.parseDouble(commerce.latitude), Double.parseDouble(commerce.longitude))));
            }
        }
        // Before the map is ready only commerceItems is updated. Afterwards the old clusters are
        // cleared, the new items added and cluster() called so the map redraws.
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager.addItems(commerceItems);
            clusterManager.cluster();
        }
    }

    @Override
    public final void showCommerce(Commerce commerce) {
        // Nothing is drawn until the map exists or when the commerce has no coordinates. Otherwise
        // the previous marker is removed, so at most one is shown.
        if (googleMap != null && commerce.latitude != null && commerce.longitude != null) {
            if (mapMarker != null)
                mapMarker.remove();
            mapMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(commerce.latitude), Double.parseDouble(commerce.longitude)))
                    .title(commerce.name)
                    .snippet(commerce.address));
        }
    }

    @Override
    public final void checkLocationPermission() {
        // Passes the check on to the hosting activity.
        activity.checkLocationPermission();
    }
}
