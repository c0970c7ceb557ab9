/*
 * Robolectric tests of the ATM and office finder. Each test launches the SDK from a plain
 * activity, as the app does, then opens AtmActivity against the DiscountsHost.Server rule's data.
 * Helpers grant the location permission, feed fixes straight into onLocationChanged, and use until
 * to wait for the fragment's clusterManager or officeResponse to be set. Those fields becoming
 * non-null is how a test knows the map is ready or a search has answered. The tests cover
 * nearest-first ordering and list rows, the commission filter, a typed address, a tap on a marker,
 * and the screen without permission.
 */
package com.lantalix.sdk.atm.ui;

import static host.DiscountsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.sdk.R;
import com.lantalix.sdk.atm.model.Office;
import com.lantalix.sdk.atm.util.map_cluster.AtmClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import es.welnoria.esqueleto.utilidades.UtilidadesCysavia;
import host.AppHost;
import host.DiscountsHost;
import host.HeadlessMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The ATM and office finder, with the SDK set up as the app sets it up; its map draws nothing (HeadlessMap). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeadlessMap.class, instrumentedPackages = "com.google.android.gms.maps")
public class AtmTest {
    /**
     * The rule gives each test its own server for the offices and places data.
     */
    @Rule
    public final DiscountsHost.Server server = new DiscountsHost.Server();

    @Before
    public void setUp() {
        // The headless map is installed before any activity is built, so the map fragment binds to
        // it.
        HeadlessMap.install();
    }

    private static AtmActivity openAtm() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // launchEuro6000 runs first on a throwaway activity so the SDK is configured before
        // AtmActivity starts.
        UtilidadesCysavia.launchEuro6000(app);
        AtmActivity atm = Robolectric.buildActivity(AtmActivity.class, new Intent(app, AtmActivity.class)).setup().get();
        // Waiting for clusterManager means the map has been delivered and the fragment can take
        // markers.
        until(() -> fragment(atm).clusterManager != null);
        return atm;
    }

    private static AtmFragment fragment(AtmActivity atm) {
        return (AtmFragment) atm.getSupportFragmentManager().findFragmentById(R.id.atm_fragment_container);
    }

    private static void grantLocation() {
        // The permission is granted on the application's shadow. It has to happen before openAtm
        // for the screen to use fixes; the last test shows what happens without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The fused location provider reports a fix. */
    private static void locate(AtmActivity atm, double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is delivered directly to the activity's listener, bypassing the fused provider.
        atm.onLocationChanged(location);
    }

    /** The finder, permitted the location, listing the offices around a fix at the Puerta del Sol. */
    private static AtmActivity officesAroundSol() {
        grantLocation();
        AtmActivity atm = openAtm();
        locate(atm, 40.4168, -3.7038);
        // officeResponse is set only once the offices around the fix have been fetched.
        until(() -> fragment(atm).officeResponse != null);
        return atm;
    }

    private static List<String> offices(AtmActivity atm) {
        List<String> names = new ArrayList<>();
        // The names come in the order of the response, which the tests check as nearest first.
        for (Office office : fragment(atm).officeResponse.offices) {
            names.add(office.name);
        }
        return names;
    }

    private static String text(RecyclerView list, int row, int id) {
        // This needs the row to be laid out; otherwise findViewHolderForAdapterPosition gives
        // null, so callers wait or scroll first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theOfficesAroundTheLocationListNearestFirst_aCommissionNarrowsThem() {
        AtmActivity atm = officesAroundSol();

        assertEquals(List.of("Oficina Sol", "Oficina Gran Vía", "Cajero Atocha", "Oficina Retiro"), offices(atm));
        // Each of the four offices becomes one cluster item on the map.
        assertEquals(4, fragment(atm).clusterManager.getAlgorithm().getItems().size());
        // The toggle switches from the map to the list, whose rows are then laid out.
        atm.findViewById(R.id.atm_map_list_toggle_button).performClick();
        RecyclerView list = atm.findViewById(R.id.atm_list);
        until(() -> list.getChildCount() > 0);
        // Near offices show their distance in metres ("A 30 m") and farther ones in kilometres
        // with two decimals ("A 1.68 Km").
        assertEquals("A 30 m", text(list, 0, R.id.item_atm_distance));
        assertEquals("Banco Cysavia", text(list, 0, R.id.item_atm_commission));
        // Row 2 may lie below the visible area, so the list is scrolled until it has a view
        // holder.
        list.scrollToPosition(2);
        until(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("A 1.68 Km", text(list, 2, R.id.item_atm_distance));

        atm.findViewById(R.id.atm_commission).performClick();
        ListView commissions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Con comisión", commissions.getAdapter().getItem(1));
        // Picking "Con comisión" at index 1 sets the filter that the next search applies.
        commissions.performItemClick(null, 1, 1);
        // Clearing the previous response makes the wait below see only the answer to the new,
        // filtered search.
        fragment(atm).officeResponse = null;
        locate(atm, 40.4168, -3.7038);
        until(() -> fragment(atm).officeResponse != null);
        assertEquals(List.of("Cajero Atocha"), offices(atm));
    }

    @Test
    public void aTypedPlacePickedFromTheSuggestionsListsTheOfficesAroundIt() {
        AtmActivity atm = openAtm();
        // No address comes from the location within ten seconds: the field and the search button are the user's.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The location was never granted, so the address field is empty and left to the user.
        AutoCompleteTextView address = atm.findViewById(R.id.atm_address);
        address.requestFocus();
        address.setText("Atocha");
        // One suggestion for "Atocha" means the place lookup has answered.
        until(() -> address.getAdapter().getCount() == 1);
        // The pick is made through the listener, as a tap on suggestion 0 would.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.settle();

        // The search centres on the picked place: Cajero Atocha comes first, and all four offices
        // are still listed.
        atm.findViewById(R.id.atm_search_button).performClick();
        until(() -> fragment(atm).officeResponse != null);
        assertEquals("Cajero Atocha", offices(atm).get(0));
        assertEquals(4, offices(atm).size());
    }

    @Test
    public void tappingAnOfficeOpensItsDialog() {
        AtmActivity atm = officesAroundSol();

        // The map's tap on the office's marker.
        ClusterManager<AtmClusterItem> clusters = fragment(atm).clusterManager;
        // Index 1 is the second office in nearest-first order, Oficina Gran Vía.
        AtmClusterItem granVia = null;
        for (AtmClusterItem item : clusters.getAlgorithm().getItems()) {
            if (item.index == 1) {
                granVia = item;
            }
        }
        // The headless map produces no taps, so the listener is read by reflection and called as a
        // marker tap would.
        ClusterManager.OnClusterItemClickListener<AtmClusterItem> tap = ReflectionHelpers.getField(clusters, "mOnClusterItemClickListener");
        // True means the tap is consumed by the finder, which then opens the office's dialog.
        assertTrue(tap.onClusterItemClick(granVia));
        // The dialog opens asynchronously, so the test waits until it is showing before reading
        // its views.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oficina Gran Vía", ((TextView) dialog.findViewById(R.id.item_atm_name_map)).getText().toString());
        assertEquals("Gran Vía 30, 28013 Madrid", ((TextView) dialog.findViewById(R.id.item_atm_address_map)).getText().toString());
        assertEquals("8:30 a 14:30", ((TextView) dialog.findViewById(R.id.item_atm_time_map)).getText().toString());
    }

    @Test
    public void withoutLocationPermissionTheScreenAsksAndListsNothing() {
        // No permission is granted here, unlike officesAroundSol.
        AtmActivity atm = openAtm();
        // A fix that arrives anyway is not used for a search.
        locate(atm, 40.4168, -3.7038);
        AppHost.settle();

        // The screen asks for fine location instead.
        assertTrue(List.of(shadowOf(atm).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(fragment(atm).officeResponse);
    }
}
