/*
 * Robolectric tests of the discounts home screen, opened through DiscountsHost.openHome against
 * the data of a DiscountsHost.Server rule. They check the home's three server-filled lists, the
 * module mask that shows only some sections, and a search that opens the offer list. They also
 * check that a brand or mosaic entry leads to its target. Rows are read only after until has seen
 * them laid out, and an activity the home starts is followed with openNext.
 */
package com.lantalix.sdk.ui.home;

import static host.DiscountsHost.openHome;
import static host.DiscountsHost.openNext;
import static host.DiscountsHost.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.R;
import com.lantalix.sdk.ui.promo.PromoActivity;

import es.welnoria.esqueleto.iu.ActEuro6000;
import host.DiscountsHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final DiscountsHost.Server server = new DiscountsHost.Server();

    private static RecyclerView list(ActEuro6000 home, int id) {
        return home.findViewById(id);
    }

    private static String text(RecyclerView list, int row, int id) {
        // This needs the row to be laid out, so callers first wait for the list's children.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeShowsTheServersHighlightedOffersBrandsAndMosaic() {
        ActEuro6000 home = openHome();
        RecyclerView offers = list(home, R.id.offer_list);
        RecyclerView brands = list(home, R.id.popular_brands_list);
        RecyclerView mosaic = list(home, R.id.discount_promo_list);
        // All three lists are filled from separate server answers, so the test waits until each
        // has rows.
        until(() -> offers.getChildCount() > 0 && brands.getChildCount() > 0 && mosaic.getChildCount() > 0);

        // The counts match the server's fixtures: three highlighted offers, four brands and two
        // mosaic entries.
        assertEquals(3, offers.getAdapter().getItemCount());
        assertEquals("5 %", text(offers, 0, R.id.discount));
        assertEquals(4, brands.getAdapter().getItemCount());
        assertEquals("Super Ahorro", text(brands, 0, R.id.brand_name));
        assertEquals(2, mosaic.getAdapter().getItemCount());
        assertEquals("Gratis", text(mosaic, 0, R.id.discount_promo_title));
    }

    @Test
    public void theModuleMaskShowsOnlyTheChosenSections() {
        ActEuro6000 home = openHome();
        // The home fragment replaces the content, created with mask 1 | 4 (value 5). With that
        // mask, the search and popular brands stay visible, while the highlighted offers and the
        // mosaic are gone.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, EURO6000SDK.createHomeFragment(1 | 4)).commitNow();

        assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.offer_list).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.popular_brands_list).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.discount_promo_list).getVisibility());
    }

    @Test
    public void aSearchOpensTheOfferListWithIt() {
        ActEuro6000 home = openHome();
        AutoCompleteTextView search = home.findViewById(R.id.search);
        search.requestFocus();
        search.setText("pizz");
        // Fewer than ten suggestions means the adapter has filtered on the typed text.
        until(() -> search.getAdapter().getCount() < 10);

        // The keyboard's search action opens the offer list with the term.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        PromoActivity list = openNext(home, PromoActivity.class);
        AutoCompleteTextView listSearch = list.findViewById(R.id.search);
        RecyclerView offers = list.findViewById(R.id.list);
        until(() -> offers.getAdapter().getItemCount() > 0);
        // The list's field shows "Pizza", not the typed "pizz", and exactly one offer matches.
        assertEquals("Pizza", listSearch.getText().toString());
        assertEquals(1, offers.getAdapter().getItemCount());
    }

    @Test
    public void aBrandOrAMosaicEntryOpensItsTarget() {
        ActEuro6000 home = openHome();
        RecyclerView brands = list(home, R.id.popular_brands_list);
        RecyclerView mosaic = list(home, R.id.discount_promo_list);
        // The wait covers two mosaic rows because both are tapped below.
        until(() -> brands.getChildCount() > 0 && mosaic.getChildCount() > 1);

        // "Super Ahorro", brand 1: the list of its offer alone, not of those whose text holds a 1 ("10 %").
        brands.findViewHolderForAdapterPosition(0).itemView.performClick();
        PromoActivity brandOffers = openNext(home, PromoActivity.class);
        // The brand's id "1" is saved as the search term. The count of 1 shows that the search
        // matched the brand, not any offer text containing a 1.
        assertEquals("1", EURO6000SDK.repository.getSavedSearchTerm());
        until(() -> "1 descuentos".equals(((TextView) brandOffers.findViewById(R.id.discount_number)).getText().toString()));

        // "ofertas/gratis" is no absolute URL: the offer list of the entry's title.
        mosaic.findViewHolderForAdapterPosition(0).itemView.performClick();
        openNext(home, PromoActivity.class);
        // The mosaic entry's title becomes the saved search term.
        assertEquals("Gratis", EURO6000SDK.repository.getSavedSearchTerm());

        mosaic.findViewHolderForAdapterPosition(1).itemView.performClick();
        // An entry with an absolute URL starts an ACTION_VIEW intent for it instead of the offer
        // list.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://viajes.example/escapadas", web.getDataString());
    }
}
