package com.lantalix.sdk.ui.promo;

/**
 * Calls through which the presenter restores the saved search text and category.
 */
interface PromoPresenter {
    interface View {
        void setSearchText(String search);

        void setSelectedCategory(String category);
    }
}
