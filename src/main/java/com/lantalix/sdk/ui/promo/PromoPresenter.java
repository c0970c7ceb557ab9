package com.lantalix.sdk.ui.promo;

import com.lantalix.sdk.model.Category;
import com.lantalix.sdk.model.CategoryListResponse;
import com.lantalix.sdk.model.Commerce;
import com.lantalix.sdk.model.OfferListResponse;

import java.util.List;

/**
 * Calls through which the presenter restores the saved search text and category, and hands on what its requests
 * bring.
 */
interface PromoPresenter {
    interface View {
        void setSearchText(String search);

        void setSelectedCategory(String category);

        void showCategories(CategoryListResponse categoryResponse);

        void showProvinces(List<Category> provinces);

        /** A page of offers, added to the list, with how many offers match in all. */
        void showOffers(OfferListResponse page);

        /** The offers could not be loaded. */
        void showError();

        /** The commerces of the listed offers, for the map. */
        void showCommerces(List<Commerce> commerces);

        /** The commerce tapped on the map. */
        void showCommerce(Commerce commerce);

        void checkLocationPermission();
    }
}
