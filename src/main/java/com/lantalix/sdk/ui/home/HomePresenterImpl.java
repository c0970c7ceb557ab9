/*
 * Forwards each home section's load to its own use case, passing the caller's callback straight to
 * execute. It keeps no results and no state beyond the four use cases and the view reference.
 * Results reach the screen only through what the callback does, which in HomeFragment means
 * calling view.
 */
package com.lantalix.sdk.ui.home;

import com.lantalix.sdk.model.Brand;
import com.lantalix.sdk.model.HomeDiscountAndPromo;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.use_cases.GetDiscountAndPromoList;
import com.lantalix.sdk.use_cases.GetHighlightedOfferList;
import com.lantalix.sdk.use_cases.GetPopularBrandList;
import com.lantalix.sdk.use_cases.GetSearchTags;

import java.util.List;

import retrofit2.Callback;

public class HomePresenterImpl implements HomePresenter {

    private final GetHighlightedOfferList offerUseCase;
    private final GetPopularBrandList popularBrandsUseCase;
    private final GetDiscountAndPromoList discountAndPromoUseCase;
    private final GetSearchTags searchTagsUseCase;
    /**
     * Package-private and not set by the constructor, so the caller must assign it before any
     * callback reads it.
     */
    HomePresenter.View view;

    public HomePresenterImpl(GetHighlightedOfferList offerUseCase, GetPopularBrandList popularBrandsUseCase,
                             GetDiscountAndPromoList discountAndPromoUseCase, GetSearchTags searchTagsUseCase) {
        this.offerUseCase = offerUseCase;
        this.popularBrandsUseCase = popularBrandsUseCase;
        this.discountAndPromoUseCase = discountAndPromoUseCase;
        this.searchTagsUseCase = searchTagsUseCase;
    }

    /**
     * Each load method only calls execute; when and on which thread the callback runs is up to the
     * use case.
     */
    final void loadOffers(Callback<List<Offer>> callback) {
        offerUseCase.execute(callback);
    }

    final void loadBrands(Callback<List<Brand>> callback) {
        popularBrandsUseCase.execute(callback);
    }

    final void loadDiscountAndPromos(Callback<List<HomeDiscountAndPromo>> callback) {
        discountAndPromoUseCase.execute(callback);
    }

    final void loadSearchTags(Callback<List<String>> callback) {
        searchTagsUseCase.execute(callback);
    }
}
