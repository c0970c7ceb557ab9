package com.lantalix.sdk.ui.home;

import com.lantalix.sdk.model.Brand;
import com.lantalix.sdk.model.HomeDiscountAndPromo;
import com.lantalix.sdk.model.Offer;

import java.util.List;

/**
 * Contract between the home fragment and its presenter. View shows what each home section's request brings.
 */
interface HomePresenter {

    interface View {
        void showOffers(List<Offer> offers);

        void showBrands(List<Brand> brands);

        void showDiscountAndPromos(List<HomeDiscountAndPromo> discountAndPromos);

        void showSearchTags(List<String> tags);
    }

}
