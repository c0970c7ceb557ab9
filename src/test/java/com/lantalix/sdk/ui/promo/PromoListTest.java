/*
 * Robolectric tests of the offer list that the home's empty search opens, run against the data of
 * a DiscountsHost.Server rule. They cover page-by-page loading as rows scroll into view, category,
 * subcategory and province filters, the empty and error states, and the commerce markers on the
 * map. The helpers read the list's state from PromoFragment's adapter and the discount count text.
 * They pick options in the filter choosers by their shown name and apply them through the filter
 * panel. Every check waits with until, because each filter or page change answers asynchronously.
 */
package com.lantalix.sdk.ui.promo;

import static host.DiscountsHost.openHome;
import static host.DiscountsHost.openNext;
import static host.DiscountsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.lantalix.sdk.R;
import com.lantalix.sdk.model.Offer;
import com.lantalix.sdk.util.map_cluster.CommerceClusterItem;

import es.welnoria.esqueleto.iu.ActEuro6000;

import host.DiscountsHost;
import host.HeadlessMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PromoListTest {
    @Rule
    public final DiscountsHost.Server server = new DiscountsHost.Server();

    /** The offer list that the home's empty search opens. */
    private static PromoActivity openList() {
        // The home's search button with no text opens the whole offer list.
        ActEuro6000 home = openHome();
        home.findViewById(R.id.search_button).performClick();
        return openNext(home, PromoActivity.class);
    }

    private static PromoFragment fragment(PromoActivity list) {
        return (PromoFragment) list.getSupportFragmentManager().findFragmentById(R.id.promo_fragment_container);
    }

    private static List<String> titles(PromoActivity list) {
        List<String> titles = new ArrayList<>();
        // The titles come from the adapter's items in display order, each cast to Offer.
        for (Object offer : fragment(list).offerAdapter.getItems()) {
            titles.add(((Offer) offer).title);
        }
        return titles;
    }

    private static String text(PromoActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /** Picks the option by name in the filter's chooser. */
    private static void choose(PromoActivity list, int filter, String option) {
        // The chooser opens once the server's categories and provinces have come.
        until(() -> {
            // The click is repeated on every poll because a click made before the data arrived
            // opens no chooser.
            list.findViewById(filter).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The option is matched by its toString text. Position and id are both its index, and a
        // missing option fails the test.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i).toString())) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(option + " is not offered");
    }

    private static void apply(PromoActivity list) {
        // The filter panel must be opened for its apply button to be reached.
        list.findViewById(R.id.filter_button).performClick();
        list.findViewById(R.id.apply).performClick();
    }

    @Test
    public void theFirstPageThenTheNextOnesAsTheRowsShow() {
        PromoActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.list);
        // The first page's rows leave fewer than four rows below the last one shown: the second page follows.
        until(() -> titles(list).size() == 8);
        // Scrolling 5000 px brings the last row into view, and the next page, one more offer here,
        // loads.
        rows.scrollBy(0, 5000);
        until(() -> titles(list).size() == 9);

        // The count text shows the server's total of nine, not the rows loaded so far.
        assertEquals("9 descuentos", text(list, R.id.discount_number));
        assertEquals(List.of("Super Ahorro", "La Brasa", "Cine Estrella", "Gimnasio Forma", "Hotel Sol",
                "Frutería La Huerta", "Bolera Strike", "Pizzería Napoli", "Hostal del Mar"), titles(list));
        assertEquals(View.GONE, list.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void categoryAndProvinceFiltersNarrowTheList_noMatchShowsTheEmptyState() {
        PromoActivity list = openList();
        until(() -> "9 descuentos".equals(text(list, R.id.discount_number)));
        // The list has shown its first two pages.
        until(() -> titles(list).size() == 8);

        // "Ocio" alone narrows the list from nine offers to three.
        choose(list, R.id.categories, "Ocio");
        apply(list);
        until(() -> "3 descuentos".equals(text(list, R.id.discount_number)));
        assertEquals(List.of("Cine Estrella", "Gimnasio Forma", "Bolera Strike"), titles(list));

        // The subcategory and province combine with the category: one offer is left.
        choose(list, R.id.subcategories, "Deportes");
        choose(list, R.id.provinces, "Sevilla");
        apply(list);
        until(() -> "1 descuentos".equals(text(list, R.id.discount_number)));
        assertEquals(List.of("Bolera Strike"), titles(list));

        // "Viajes" with "Madrid" matches nothing, so the empty state replaces the list.
        choose(list, R.id.categories, "Viajes");
        choose(list, R.id.provinces, "Madrid");
        apply(list);
        until(() -> "0 descuentos".equals(text(list, R.id.discount_number)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("Sin resultados", text(list, R.id.empty_title));

        // Limpiar clears the choices: the whole list again.
        list.findViewById(R.id.filter_button).performClick();
        // clean_layout resets every chooser, so the apply below loads the unfiltered total again.
        list.findViewById(R.id.clean_layout).performClick();
        list.findViewById(R.id.apply).performClick();
        until(() -> "9 descuentos".equals(text(list, R.id.discount_number)));
        assertEquals(View.GONE, list.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    @Config(shadows = HeadlessMap.class, instrumentedPackages = "com.google.android.gms.maps")
    public void theCommercesOfTheListedOffersAreTheMapsItems_andATappedOneShowsOnTheMap() {
        // The headless map must be installed before the list opens its map.
        HeadlessMap.install();
        PromoActivity list = openList();
        PromoFragment promo = fragment(list);
        // Ten commerces come from the nine listed offers, and the map must exist before the tap
        // below.
        until(() -> promo.commerceItems.size() == 10 && promo.clusterManager != null);
        assertEquals("101", promo.commerceItems.get(0).commerceId);
        // Positions are compared with a 1e-9 tolerance because they are doubles.
        assertEquals(40.4153, promo.commerceItems.get(0).getPosition().latitude, 1e-9);

        choose(list, R.id.categories, "Viajes");
        apply(list);
        // The Viajes filter rebuilds the map items from the two commerces of its offers.
        until(() -> promo.commerceItems.size() == 2);
        assertEquals("106", promo.commerceItems.get(0).commerceId);

        // The headless map produces no taps, so the cluster listener is read by reflection and
        // called directly.
        ClusterManager.OnClusterItemClickListener<CommerceClusterItem> tap =
                ReflectionHelpers.getField(promo.clusterManager, "mOnClusterItemClickListener");
        assertTrue(tap.onClusterItemClick(promo.commerceItems.get(0)));
        until(() -> promo.mapMarker != null);

        // The next commerce's detail marker takes the place of the first one.
        Marker first = promo.mapMarker;
        assertTrue(tap.onClusterItemClick(promo.commerceItems.get(1)));
        // The wait is for a marker other than the first, since the detail marker is replaced
        // asynchronously.
        until(() -> promo.mapMarker != first);
        // Only one non-null marker remains in HeadlessMap.MARKERS, so the first detail marker does
        // not stay beside the second.
        assertEquals(1, HeadlessMap.MARKERS.values().stream().filter(Objects::nonNull).count());
    }

    @Test
    public void withTheServerDownTheListShowsItsError() {
        // The server is stopped before the list opens, so its first page load fails.
        server.stop();
        PromoActivity list = openList();
        until(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // A failed load reuses the empty layout with an error title and text.
        assertEquals("Error", text(list, R.id.empty_title));
        assertEquals("No se han podido cargar los descuentos", text(list, R.id.empty_text));
    }
}
