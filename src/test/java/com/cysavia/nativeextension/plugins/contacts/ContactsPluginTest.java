/*
 * Tests the bridge's contact actions against rows held in DeviceContacts, which is registered as
 * the provider for the com.android.contacts authority. setUp fills the rows and opens the
 * port-8092 socket. start() sets the READ_CONTACTS state before launching the host. Replies are
 * read back through payload(). Picker flows run ContactsPluginActivity on the intent the host
 * started, then hand its result intent back to the host.
 */
package com.cysavia.nativeextension.plugins.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import host.AppHost;
import host.DeviceContacts;
import host.WebAppHost;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * The page's contact calls through the web view, with the device's contacts in a provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPluginTest {
    private ServerSocket webServer;
    private ActivityController<WebAppHost> controller;
    private WebAppHost host;

    @Before
    public void setUp() throws Exception {
        webServer = new ServerSocket(8092);
        // rows is static, so it is emptied before each test adds its own.
        DeviceContacts.rows.clear();
        DeviceContacts.add(1, "Ana Ruiz", "600111222");
        DeviceContacts.add(2, "Bruno Gil", "600333444");
        // Two rows share id 2, which makes one contact with two phones; the list below therefore
        // has three entries for four rows.
        DeviceContacts.add(2, "Bruno Gil", "910000000");
        DeviceContacts.add(3, "Carla Sanz", "600555666");
        // The provider is registered after the rows are in place, under the authority the contact
        // queries use.
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    @After
    public void tearDown() throws Exception {
        webServer.close();
        controller.destroy();
    }

    private void start(boolean allowed) {
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        }
        controller = WebAppHost.launch();
        host = controller.get();
    }

    /**
     * Drops everything up to the first ', ' and a closing ')': executeSuccess('c1', [..]) becomes
     * [..], ready for JSONArray.
     */
    private static String payload(String js) {
        return js.replaceAll("^[^,]*, |\\)$", "");
    }

    @Test
    public void listDetailsAndRefresh() throws Exception {
        start(true);
        JSONArray list = new JSONArray(payload(host.call("getContactList", "c1", "{}")));
        assertEquals(3, list.length());
        assertEquals("Ana Ruiz", list.getJSONObject(0).getString("name"));
        // The surname comes from the second word of the first row's two-word name.
        assertEquals("Ruiz", list.getJSONObject(0).getString("surname"));

        String details = host.call("getContactDetails", "c2", "{\"contactId\":\"2\"}");
        // Both phones of id 2 come back in one array, in the order the rows were added.
        assertTrue(details, details.contains("[\"600333444\",\"910000000\"]"));
        // An id with no rows answers code 20008, while id 0 answers a different code, 20005.
        assertTrue(host.call("getContactDetails", "c3", "{\"contactId\":\"99\"}").contains("\"code\":20008"));
        assertTrue(host.call("getContactDetails", "c4", "{\"contactId\":\"0\"}").contains("\"code\":20005"));

        // A web view under another screen keeps its plugin; the refresh answers only the page that asked.
        ActivityController<WebAppHost> under = WebAppHost.launch();
        under.pause().stop();
        DeviceContacts.add(4, "Diego Paz", "600777888");
        // The refresh sees the row added after the first list, so it reads the provider again and
        // now finds four contacts.
        assertEquals(4, new JSONArray(payload(host.call("getContactsRefresh", "c5", "{}"))).length());
        under.destroy();
    }

    @Test
    public void getContact_picksOne_orSeveral_andSearches() throws Exception {
        start(true);
        host.call("getContact", "p1", "{\"multiple\":false}");
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<ContactsPluginActivity> single = Robolectric.buildActivity(ContactsPluginActivity.class, picker.intent).setup();
        ListView list = single.get().findViewById(R.id.cysavia_contacts_lit);
        // Position 1 picks the second contact, the one with two phones, and a single pick finishes
        // the picker at once.
        list.performItemClick(null, 1, 0);
        assertTrue(single.get().isFinishing());
        // The picker's result intent is handed to the host as the result of the request the host
        // started.
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(single.get()).getResultIntent());
        AppHost.settle();
        JSONArray picked = new JSONArray(payload(shadowOf(host.webView).getLastEvaluatedJavascript()));
        assertEquals("Bruno Gil", picked.getJSONObject(0).getString("name"));
        assertEquals(2, picked.getJSONObject(0).getJSONArray("phones").length());

        host.call("getContact", "p2", "{\"multiple\":true}");
        picker = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<ContactsPluginActivity> several = Robolectric.buildActivity(ContactsPluginActivity.class, picker.intent).setup();
        list = several.get().findViewById(R.id.cysavia_contacts_lit);
        several.get().onQueryTextChange("sanz");
        // The list is looked up again after the query change, so the count and the click reach the
        // list now shown.
        list = several.get().findViewById(R.id.cysavia_contacts_lit);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clearing the query shows all contacts again, and the earlier pick stays selected, as the
        // two-entry result shows.
        several.get().onQueryTextChange("");
        list = several.get().findViewById(R.id.cysavia_contacts_lit);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The select menu item ends a multiple pick and sets the result intent.
        several.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(several.get()).getResultIntent());
        AppHost.settle();
        picked = new JSONArray(payload(shadowOf(host.webView).getLastEvaluatedJavascript()));
        // Picks come back in the order they were made, not in list order.
        assertEquals("Carla Sanz", picked.getJSONObject(0).getString("name"));
        assertEquals("Ana Ruiz", picked.getJSONObject(1).getString("name"));
    }

    @Test
    public void withoutContactsPermission_answersError5() throws Exception {
        start(false);
        host.call("getContactList", "d1", "{}");
        // Without the permission, the call makes the host request it with request code 0.
        assertEquals(0, shadowOf(host).getLastRequestedPermission().requestCode);
        // Answering the request, which stays denied, makes the held call reply with error code 5.
        host.answerPermissions();
        assertTrue(shadowOf(host.webView).getLastEvaluatedJavascript().startsWith("NativeWrapper.executeError('d1', {\"code\":5"));
    }
}
