/*
 * Builds the home screen from up to four sections: a search box with autocomplete, highlighted
 * offers, popular brands, and discounts and promos. initViews creates the presenter and points its
 * view back at this fragment. It then finds and styles the views, hides sections according to the
 * optional bitmask argument, wires the search listeners, and finally starts the four loads. Each
 * load's callback reaches the show methods through presenter.view, and those methods append
 * results to the adapters or to the search suggestions. Item taps come back through the listener
 * interfaces and become calls on the host activity, chosen by position in the matching adapter.
 */
package com.lantalix.sdk.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.data.api.ApiCallback;
import com.lantalix.sdk.model.Brand;
import com.lantalix.sdk.model.HomeDiscountAndPromo;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.ui.common.BaseFragment;
import com.lantalix.sdk.ui.common.decorators.GridSpacingItemDecorator;
import com.lantalix.sdk.ui.promo.OnPromoClickListener;
import com.lantalix.sdk.ui.promo.PromoRecyclerViewAdapter;
import com.lantalix.sdk.use_cases.GetDiscountAndPromoList;
import com.lantalix.sdk.use_cases.GetHighlightedOfferList;
import com.lantalix.sdk.use_cases.GetPopularBrandList;
import com.lantalix.sdk.use_cases.GetSearchTags;
import com.lantalix.sdk.util.AutocompleteList;
import com.lantalix.sdk.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field stays null until initViews runs, and the show and click methods assume it already
 * has.
 */
public class HomeFragment extends BaseFragment implements HomePresenter.View, OnBrandClickListener, OnDiscountAndPromoClickListener, OnPromoClickListener {

    /**
     * Argument key whose int value is the bitmask of visible sections, read in initViews.
     */
    public static final String KEY_SELECTED_MODULES = "selected_modules";

    private RelativeLayout searchLayout;
    private TextView title;
    private TextView offerText;
    private RecyclerView offerList;
    private TextView popularBrandsText;
    private RecyclerView popularBrandsList;
    private TextView discountPromoText;
    private RecyclerView discountPromoList;
    AutoCompleteTextView search;
    TextView searchError;
    ImageButton searchButton;

    private HomePresenterImpl presenter;
    private PromoRecyclerViewAdapter promoAdapter;
    private BrandRecyclerViewAdapter brandAdapter;
    private DiscountAndPromoRecyclerViewAdapter discountAndPromoAdapter;
    private AutocompleteList autocompleteList;

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Stores the bitmask under KEY_SELECTED_MODULES. newInstance leaves the arguments unset, so
     * every section then keeps the visibility the layout gives it.
     */
    public static Fragment newInstanceWithModules(final int selectedModules) {
        final Bundle b = new Bundle();
        b.putInt(KEY_SELECTED_MODULES, selectedModules);
        final Fragment fragment = new HomeFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public final void initViews(final ViewGroup view) {
        // A fresh presenter and fresh use cases are built on each call, all sharing the SDK's
        // repository.
        presenter = new HomePresenterImpl(
                new GetHighlightedOfferList(EURO6000SDK.repository),
                new GetPopularBrandList(EURO6000SDK.repository),
                new GetDiscountAndPromoList(EURO6000SDK.repository),
                new GetSearchTags(EURO6000SDK.repository)
        );
        // This must be assigned before the loads at the end of this method, since every load
        // callback reads presenter.view.
        presenter.view = this;

        // Supplies the starting suggestion list that is handed to the search adapter below.
        autocompleteList = new AutocompleteList();

        searchLayout = view.findViewById(R.id.search_layout);
        title = view.findViewById(R.id.title);
        search = view.findViewById(R.id.search);
        searchError = view.findViewById(R.id.search_error);
        searchButton = view.findViewById(R.id.search_button);
        offerText = view.findViewById(R.id.offer_text);
        offerList = view.findViewById(R.id.offer_list);
        popularBrandsText = view.findViewById(R.id.popular_brands_text);
        popularBrandsList = view.findViewById(R.id.popular_brands_list);
        discountPromoText = view.findViewById(R.id.discount_promo_text);
        discountPromoList = view.findViewById(R.id.discount_promo_list);

        title.setTypeface(EURO6000SDK.getMediumTypeface());
        search.setTypeface(EURO6000SDK.getItalicTypeface());
        offerText.setTypeface(EURO6000SDK.getMediumTypeface());
        popularBrandsText.setTypeface(EURO6000SDK.getMediumTypeface());
        discountPromoText.setTypeface(EURO6000SDK.getMediumTypeface());

        // Bit flags: 1 search, 2 offers, 4 popular brands, 8 discounts and promos
        if (getArguments() != null && getArguments().containsKey(KEY_SELECTED_MODULES)) {
            // Each flag is tested on its own. For example, 6 (2 + 4) shows offers and brands and
            // hides search and discounts, while 0 hides all four sections. With no such argument
            // nothing here runs and the layout's defaults stay.
            int modules = getArguments().getInt(KEY_SELECTED_MODULES);
            if ((modules & 1) == 1) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
            }
            if ((modules & 2) == 2) {
                offerText.setVisibility(View.VISIBLE);
                offerList.setVisibility(View.VISIBLE);
            } else {
                offerText.setVisibility(View.GONE);
                offerList.setVisibility(View.GONE);
            }
            if ((modules & 4) == 4) {
                popularBrandsText.setVisibility(View.VISIBLE);
                popularBrandsList.setVisibility(View.VISIBLE);
            } else {
                popularBrandsText.setVisibility(View.GONE);
                popularBrandsList.setVisibility(View.GONE);
            }
            if ((modules & 8) == 8) {
                discountPromoText.setVisibility(View.VISIBLE);
                discountPromoList.setVisibility(View.VISIBLE);
            } else {
                discountPromoText.setVisibility(View.GONE);
                discountPromoList.setVisibility(View.GONE);
            }
        }

        // New adapters are created on each call, so results shown later append to these. The
        // fragment itself is the click listener for all three.
        promoAdapter = new PromoRecyclerViewAdapter(EURO6000SDK.imageLoader, this, R.layout.item_offer_home);
        brandAdapter = new BrandRecyclerViewAdapter(EURO6000SDK.imageLoader, this);
        discountAndPromoAdapter = new DiscountAndPromoRecyclerViewAdapter(activity, EURO6000SDK.imageLoader, this);

        final LinearLayoutManager mLayoutOffer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Fixed size lets RecyclerView skip relaying out the list view itself when items are
        // added.
        offerList.setHasFixedSize(true);
        offerList.setLayoutManager(mLayoutOffer);
        offerList.setAdapter(promoAdapter);

        // With HORIZONTAL orientation, a span count of 2 means two rows that scroll sideways.
        final GridLayoutManager mLayoutPopular = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        popularBrandsList.setHasFixedSize(true);
        popularBrandsList.setLayoutManager(mLayoutPopular);
        popularBrandsList.addItemDecoration(new GridSpacingItemDecorator(0, 2, 20, true));
        popularBrandsList.setAdapter(brandAdapter);

        // The same two-row sideways grid as the brands, but without the spacing decorator.
        final GridLayoutManager mLayoutDiscount = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        discountPromoList.setHasFixedSize(true);
        discountPromoList.setLayoutManager(mLayoutDiscount);
        discountPromoList.setAdapter(discountAndPromoAdapter);

        final ArrayList<String> items = autocompleteList.getItems();
        // When the fragment is not attached, the search box gets no adapter and no listeners, and
        // showSearchTags then drops the tags because getAdapter returns null.
        if (isAdded()) {
            ArrayAdapter searchAdapter = new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, items);
            search.setAdapter(searchAdapter);
            // A final alias of the adapter for the listeners below. Its isEmpty and getItem(0)
            // reflect the current filtered suggestions, not the full list.
            final ArrayAdapter adapter = searchAdapter;
            // This is the button's behaviour before any typing: an empty box opens search with an
            // empty query, and a non-empty box does nothing. Text changes and dropdown picks below
            // replace this listener.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (search.getText().toString().isEmpty())
                        activity.openSearch("");
                }
            });
            search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Picking a suggestion makes the button open search with the box's current
                    // text. This listener stays until the next text change installs another one.
                    KeyboardUtils.hideKeyboard(getActivity(), searchButton);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KeyboardUtils.hideKeyboard(getActivity(), search);
                            search.clearFocus();
                            activity.openSearch(search.getText().toString());
                        }
                    });
                }
            });

            // Before any typing, any editor action opens search with the text as typed and
            // consumes the event.
            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    KeyboardUtils.hideKeyboard(getActivity(), search);
                    search.clearFocus();
                    activity.openSearch(search.getText().toString());
                    return true;
                }
            });

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(final CharSequence s, int start, final int before, int count) {
                    // Italic marks the empty state and medium marks entered text.
                    if (search.getText().length() > 0)
                        search.setTypeface(EURO6000SDK.getMediumTypeface());
                    else
                        search.setTypeface(EURO6000SDK.getItalicTypeface());
                    // Every keystroke replaces both the button and editor-action listeners. From
                    // then on, a non-empty query is swapped for the first filtered suggestion
                    // before search opens. For example, if 'cafe' is the first suggestion left
                    // after typing 'caf', a tap opens search for 'cafe'. With no suggestion,
                    // nothing opens, even though the keyboard is already hidden.
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!search.getText().toString().isEmpty()) {
                                KeyboardUtils.hideKeyboard(getActivity(), search);
                                search.clearFocus();
                                if (!adapter.isEmpty()) {
                                    search.setText((CharSequence) adapter.getItem(0));
                                    activity.openSearch(search.getText().toString());
                                }
                            } else
                                activity.openSearch("");
                        }
                    });
                    // Returning false when there is no suggestion leaves the action to the default
                    // handling instead of opening search.
                    search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (!adapter.isEmpty()) {
                                KeyboardUtils.hideKeyboard(getActivity(), search);
                                search.clearFocus();
                                search.setText((CharSequence) adapter.getItem(0));
                                activity.openSearch(search.getText().toString());
                                return true;
                            } else return false;
                        }
                    });
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Check the filtered suggestions after a short delay
                    search.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The error shows only while the box has focus and the filter has left
                            // no suggestion, and its message quotes the typed text s. The layout
                            // params then take the search field's current width.
                            if (adapter.isEmpty() && search.isFocused()) {
                                searchError.setVisibility(View.VISIBLE);
                                searchError.setText("No se han encontrado resultados con ''" + s + "''");
                            } else
                                searchError.setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = searchError.getLayoutParams();
                            params.width = search.getWidth();
                        }
                    }, 200);
                }
            });
        }

        // Each section's request hands its answer to the view through the presenter
        presenter.loadOffers(new ApiCallback<List<Offer>>() {
            // Each callback copies the presenter field when it is constructed and routes the
            // result through presenter.view, which is this fragment. Only onSuccess is overridden
            // here.
            final HomePresenterImpl presenter = HomeFragment.this.presenter;
            @Override
            public void onSuccess(List<Offer> offers) {
                presenter.view.showOffers(offers);
            }
        });
        presenter.loadBrands(new ApiCallback<List<Brand>>() {
            final HomePresenterImpl presenter = HomeFragment.this.presenter;
            @Override
            public void onSuccess(List<Brand> brands) {
                presenter.view.showBrands(brands);
            }
        });
        presenter.loadDiscountAndPromos(new ApiCallback<List<HomeDiscountAndPromo>>() {
            final HomePresenterImpl presenter = HomeFragment.this.presenter;
            @Override
            public void onSuccess(List<HomeDiscountAndPromo> discountAndPromos) {
                presenter.view.showDiscountAndPromos(discountAndPromos);
            }
        });
        presenter.loadSearchTags(new ApiCallback<List<String>>() {
            final HomePresenterImpl presenter = HomeFragment.this.presenter;
            @Override
            public void onSuccess(List<String> tags) {
                presenter.view.showSearchTags(tags);
            }
        });
    }

    @Override
    public final void showOffers(List<Offer> offers) {
        // Appends to the adapter created in initViews; this is reached from the offers load
        // callback.
        promoAdapter.addAll(offers);
    }

    @Override
    public final void showBrands(List<Brand> brands) {
        // Appends to the brand adapter created in initViews; this is reached from the brands load
        // callback.
        brandAdapter.addAll(brands);
    }

    @Override
    public final void showDiscountAndPromos(List<HomeDiscountAndPromo> discountAndPromos) {
        // Appends to the adapter created in initViews; this is reached from the discounts and
        // promos load callback.
        discountAndPromoAdapter.addAll(discountAndPromos);
    }

    /** The server's tags join the search suggestions, when the fragment has them. */
    @Override
    public final void showSearchTags(List<String> tags) {
        // The cast back to ArrayAdapter<String> matches the adapter set in initViews. Added tags
        // join the list the filter searches, so later typing can suggest them.
        if (search.getAdapter() != null) {
            ((ArrayAdapter<String>) search.getAdapter()).addAll(tags);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public final void onPromoClick(final int pos) {
        // pos indexes the adapter's item list, which showOffers filled, so it only refers to
        // offers that have already loaded.
        activity.openOffer((Offer) promoAdapter.getItems().get(pos));
    }

    @Override
    public final void onBrandClick(final int pos) {
        // A brand tap searches by the brand's id turned into text; for example, id 42 opens search
        // for '42'.
        activity.openSearch(String.valueOf(((Brand) brandAdapter.getItems().get(pos)).id));
    }

    @Override
    public final void onDiscountAndPromoClick(final int pos) {
        String title = ((HomeDiscountAndPromo) discountAndPromoAdapter.getItems().get(pos)).title;
        Uri uri = Uri.parse(((HomeDiscountAndPromo) discountAndPromoAdapter.getItems().get(pos)).callToActionUrl);
        // A URL with a scheme, such as one starting with https, goes to whatever app handles
        // ACTION_VIEW. A relative one has no scheme and instead opens the in-app discount screen
        // by title.
        if (uri.isAbsolute()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link, so the tap does nothing.
            }
        } else
            activity.openDiscountAndPromo(title);
    }

}
