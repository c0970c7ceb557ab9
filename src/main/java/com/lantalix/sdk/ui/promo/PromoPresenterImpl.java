package com.lantalix.sdk.ui.promo;

import com.lantalix.sdk.use_cases.GetCategoryList;
import com.lantalix.sdk.use_cases.GetCommerceByOffer;
import com.lantalix.sdk.use_cases.GetCommerceList;
import com.lantalix.sdk.use_cases.GetOfferList;
import com.lantalix.sdk.use_cases.GetProvinceList;
import com.lantalix.sdk.use_cases.GetSearchTags;
import com.lantalix.sdk.use_cases.GetSearchTerm;

/**
 * Presenter for the promotion list. It keeps the paging state and the current search and filter
 * values between calls.
 */
public class PromoPresenterImpl implements PromoPresenter {

    PromoPresenter.View view;
    /**
     * Pages count from 1. Both fields start at 1, so the first load passes the page check in
     * loadNextPage.
     */
    int currentPage = 1;
    int lastPage = 1;
    private String query = null;
    String categoryFilter = null;
    String subcategoryFilter = null;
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

    /**
     * Runs only while currentPage has not gone past lastPage. With both at 1, the first call goes
     * through.
     */
    final void loadNextPage() {
        if (currentPage <= lastPage) {
            new Object() { };
        }
    }

    /**
     * A new search resets paging to page 1. An empty query is stored as null, so "" and null mean
     * no query. A null argument throws NullPointerException.
     */
    public final void search(String query) {
        currentPage = 1;
        lastPage = 1;
        this.query = query.equals("") ? null : query;
        loadNextPage();
    }

    public final void formatTags() {
        if (tags != null) tags.replace(" ",",");
        new Object() { };
    }
}
