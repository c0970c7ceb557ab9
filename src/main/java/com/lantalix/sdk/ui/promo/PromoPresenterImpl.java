/*
 * Drives the promotions screen by keeping the search text, the category, subcategory and province
 * filters, and a page window, then passing them to use cases and pushing each result to the view.
 * search resets the page window and requests offers through loadNextPage, while formatTags
 * requests commerces for the map with the same query and filters. The view field is assigned from
 * outside and must be set before any callback arrives, since every callback writes to it.
 */
package com.lantalix.sdk.ui.promo;

import com.lantalix.sdk.data.api.ApiCallback;
import com.lantalix.sdk.model.Category;
import com.lantalix.sdk.model.CategoryListResponse;
import com.lantalix.sdk.model.Commerce;
import com.lantalix.sdk.model.OfferListResponse;
import com.lantalix.sdk.use_cases.GetCategoryList;
import com.lantalix.sdk.use_cases.GetCommerceByOffer;
import com.lantalix.sdk.use_cases.GetCommerceList;
import com.lantalix.sdk.use_cases.GetOfferList;
import com.lantalix.sdk.use_cases.GetProvinceList;
import com.lantalix.sdk.use_cases.GetSearchTags;
import com.lantalix.sdk.use_cases.GetSearchTerm;

import java.util.List;

public class PromoPresenterImpl implements PromoPresenter {
    /** How many commerces the map shows at most. */
    static final int MAP_COMMERCES = 100;

    PromoPresenter.View view;
    /**
     * currentPage and lastPage form the window that loadNextPage checks. lastPage starts at 1,
     * each offer response replaces it with its own lastPage, and search puts both back to 1.
     */
    int currentPage = 1;
    int lastPage = 1;
    /**
     * Null means no text filter is sent, and search turns an empty string into null.
     */
    private String query = null;
    /**
     * These filters start as null and are sent unchanged with both the offer and the commerce
     * requests.
     */
    String categoryFilter = null;
    String subcategoryFilter = null;
    /**
     * formatTags rewrites the spaces in this value as commas.
     */
    String tags = null;
    String provinceFilter = null;
    private final GetCategoryList categoryListUseCase;
    private final GetProvinceList provinceListUseCase;
    private final GetOfferList offerListUseCase;
    private final GetCommerceList commerceListUseCase;
    private final GetCommerceByOffer commerceByOfferUseCase;
    final GetSearchTerm searchTermUseCase;
    private final GetSearchTags searchTagsUseCase;

    public PromoPresenterImpl(GetCategoryList categoryListUseCase,
                              GetProvinceList provinceListUseCase,
                              GetOfferList offerListUseCase,
                              GetCommerceList commerceListUseCase,
                              GetCommerceByOffer commerceByOfferUseCase,
                              GetSearchTerm searchTermUseCase,
                              GetSearchTags searchTagsUseCase) {
        this.categoryListUseCase = categoryListUseCase;
        this.provinceListUseCase = provinceListUseCase;
        this.offerListUseCase = offerListUseCase;
        this.commerceListUseCase = commerceListUseCase;
        this.commerceByOfferUseCase = commerceByOfferUseCase;
        this.searchTermUseCase = searchTermUseCase;
        this.searchTagsUseCase = searchTagsUseCase;
    }

    final void loadNextPage() {
        // A request goes out only while currentPage has not passed lastPage; otherwise nothing is
        // sent and the view gets no call. For example, after search both are 1, so page 1 is
        // requested.
        if (currentPage <= lastPage) {
            offerListUseCase.execute(currentPage, query, categoryFilter, subcategoryFilter, provinceFilter, new ApiCallback<OfferListResponse>() {
                @Override
                public void onSuccess(OfferListResponse page) {
                    // Storing the server's last page sets the bound for later calls. For example,
                    // a response with lastPage 3 allows requests while currentPage is 1 to 3.
                    lastPage = page.lastPage;
                    view.showOffers(page);
                }

                @Override
                public void onError() {
                    // A failed page request ends in showError and leaves the paging state
                    // unchanged.
                    view.showError();
                }
            });
        }
    }

    final void loadCategories() {
        // Only onSuccess is overridden here, and the result goes straight to the view.
        categoryListUseCase.execute(new ApiCallback<CategoryListResponse>() {
            @Override
            public void onSuccess(CategoryListResponse categories) {
                view.showCategories(categories);
            }
        });
    }

    final void loadProvinces() {
        provinceListUseCase.execute(new ApiCallback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> provinces) {
                view.showProvinces(provinces);
            }
        });
    }

    final void loadCommerceDetails(int commerceId, int offerId) {
        commerceByOfferUseCase.execute(commerceId, offerId, new ApiCallback<Commerce>() {
            @Override
            public void onSuccess(Commerce commerce) {
                view.showCommerce(commerce);
            }
        });
    }

    /** The map shows the user's place once location is permitted. */
    final void checkLocation() {
        // The permission check is handed to the view, and the presenter keeps no location state.
        view.checkLocationPermission();
    }

    public final void search(String query) {
        // Both counters are reset before the request so a new search starts from page 1 instead of
        // continuing the previous search's window.
        currentPage = 1;
        lastPage = 1;
        // An empty string becomes null, so no text filter is sent. A null argument throws
        // NullPointerException here because equals is called on it.
        this.query = query.equals("") ? null : query;
        loadNextPage();
    }

    public final void formatTags() {
        // Spaces become commas, so "food travel" becomes "food,travel"; a null tags value stays
        // null.
        if (tags != null) tags = tags.replace(" ",",");
        // This asks for up to MAP_COMMERCES commerces using the same query and filters as the
        // offer list, and passes them to showCommerces.
        commerceListUseCase.execute(MAP_COMMERCES, query, categoryFilter, subcategoryFilter, provinceFilter, new ApiCallback<List<Commerce>>() {
            @Override
            public void onSuccess(List<Commerce> commerces) {
                view.showCommerces(commerces);
            }
        });
    }
}
