/*
 * Lets the user pick one or several contacts from ContactsManager's list and returns them to the
 * caller. Picked contacts come back as a JSON array string in EXTRA_CONTACT_INFO with RESULT_OK;
 * any other exit returns RESULT_CANCELED. handleIntent builds the visible list from the manager,
 * from a search query, or, when EXTRA_GRANTED is set, by starting a load. It also installs the
 * click behaviour for single or multiple mode. When contacts are not ready yet, the activity
 * registers itself as a listener, and onContactsLoaded re-enters handleIntent with the flag
 * removed. Typing in the SearchView filters the visible contacts by name and rebuilds the adapter.
 */
package com.cysavia.nativeextension.plugins.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.cysavia.nativeextension.plugins.contacts.ContactData.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContactsPluginActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        ContactsManager.ContactsManagerListener
{
    /**
     * Created once in onCreate and afterwards only changed in place, so every adapter built later
     * shares this same list. Its order is selection order, so the last element is the most recent
     * pick.
     */
    private List<Contact> selectedContacts;
    private boolean multiple;
    private ActionBar actionBar;
    private TextView emptyView;
    private ContactsPluginIndexableListView listView;
    private ContactsAdapter adapter;
    private SearchView searchView;
    ProgressDialog progressDialog;
    private MenuItem selectMenuItem;
    /**
     * Contacts currently shown, indexed by list position in the click listeners. Most paths
     * replace it with a new list, and a new adapter is then built from it.
     */
    private List<Contact> visibleContacts;


    /**
     * Serialises each selected contact through toJson into one JSONArray, so an empty selection
     * yields "[]".
     */
    private String getSelectedContactsJson()
    {
        List<Object> contacts = new ArrayList<>();
        for(Contact selection : selectedContacts)
        {
            contacts.add(selection.toJson());
        }
        return (new JSONArray(contacts)).toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cysavia_contacts_plugin_activity);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.cysavia_contact_back);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        listView = (ContactsPluginIndexableListView) findViewById(R.id.cysavia_contacts_lit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            listView.setFastScrollAlwaysVisible(true);
        }

        listView.setFastScrollEnabled(true);

        emptyView = (TextView) findViewById(R.id.cysavia_contacts_no);
        selectedContacts = new ArrayList<>();
        visibleContacts = new ArrayList<>();
        // An initial adapter over the still-empty lists, so the list has one before handleIntent
        // fills it.
        adapter = new ContactsAdapter(this, R.layout.contact_item_layout, visibleContacts, selectedContacts);
        listView.setAdapter(adapter);
        // Must be read before handleIntent, because handleIntent picks the click listener from it.
        multiple = getIntent().getBooleanExtra("EXTRA_MULTIPLE", false);


        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        // The dialog is created only once, so later calls from onNewIntent or onContactsLoaded
        // reuse the one already showing. It cannot be cancelled, and it stays up until a branch
        // below dismisses it.
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);

            progressDialog.setMessage(getString(R.string.cysavia_contacts_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        boolean justGranted = intent.getBooleanExtra("EXTRA_GRANTED", false);
        // This branch only starts loading; the list is shown when onContactsLoaded calls back into
        // this method.
        if(justGranted)
        {
            ContactsManager.getInstance().loadContacts(getApplicationContext(), this, this);

        }
        else
        {
            emptyView.setVisibility(View.GONE);
            if (Intent.ACTION_SEARCH.equals(intent.getAction()))
            {
                String query = intent.getStringExtra(SearchManager.QUERY);
                filterContacts(query);

            }
            else
            {
                visibleContacts = new ArrayList<>();
                for (Contact conact : ContactsManager.getInstance().getContacts())
                {
                    visibleContacts.add(conact);
                }
            }

            // Three outcomes are possible: contacts are shown and the dialog is dismissed; the
            // manager is loaded but has nothing, so the empty view shows; or the manager is not
            // loaded, so the activity waits for onContactsLoaded with the dialog still up.
            if (visibleContacts != null && !visibleContacts.isEmpty())

            {
                adapter = new ContactsAdapter(this, R.layout.contact_item_layout, visibleContacts, selectedContacts);
                listView.setAdapter(adapter);
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
            else
            {
                if (ContactsManager.getInstance().isLoaded())
                {

                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    ContactsManager.getInstance().addListener(this);

                }
            }
        }

        if (multiple)
        {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // Tapping the same contact again removes it from the selection.
                    boolean selected = toggleSelection(visibleContacts.get(position));
                    view.setSelected(selected);
                    int selectedSize = selectedContacts.size();
                    if (selectedSize == 0)
                    {
                        actionBar.setTitle(getString(R.string.cysavia_contacts_title));
                        selectMenuItem.setVisible(false);
                    }
                    else
                    {
                        // The title shows the count with the singular or plural string: 1 gives "1
                        // " plus the singular text, 3 gives "3 " plus the plural text.
                        // selectMenuItem comes from onCreateOptionsMenu, so this listener relies
                        // on the menu having been created.
                        actionBar.setTitle(selectedSize == 1 ? String.valueOf(selectedSize) + " " + getString(R.string.cysavia_contatcs_selected_singular) :
                                String.valueOf(selectedSize) + " " + getString(R.string.cysavia_contatcs_selected_plural));
                        selectMenuItem.setVisible(true);
                    }

                    if(searchView != null)
                    {
                        if(!searchView.isIconified())
                        {
                            // Clearing the query restores the full list, so the position computed
                            // next comes from the unfiltered list.
                            searchView.setQuery("", false);
                            searchView.setIconified(true);

                            // scroll to the most recently selected contact
                            if (selectedContacts.size() > 0)
                            {

                                listView.setSelection(positionOf(selectedContacts.get(selectedContacts.size() - 1)));
                            }
                        }
                    }



                }
            });
        }
        else
        {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    Contact contact = visibleContacts.get(position);
                    // Details are loaded before the contact is added and serialised, so they
                    // appear in the returned JSON.
                    ContactsManager.getInstance().loadDetails(contact, ContactsPluginActivity.this);
                    selectedContacts.add(contact);

                    Intent data = new Intent();
                    data.putExtra("EXTRA_CONTACT_INFO", getSelectedContactsJson());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.cysavia_contact_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Looks up the search view in up to three ways: the action view on newer versions, the
        // item itself on older ones, and MenuItemCompat if both give null.
        searchView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        }
        else
        {
            searchView = (SearchView) menu.findItem(R.id.menu_search);
        }

        if(searchView == null)
        {
            MenuItem menuItem = menu.findItem(R.id.menu_search);
            searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        }


        if(searchView != null)
        {
            // Without a maximum width limit the expanded search field fills the action bar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(this);
            // With searchable info set, a submitted query can arrive as an ACTION_SEARCH intent,
            // which handleIntent filters on.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
        }
        selectMenuItem = menu.findItem(R.id.menu_select);
        // Stays hidden until the first multi-select tap shows it.
        selectMenuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {


        // A local variable that shadows the field; it is used only to tint the search button.
        SearchView searchView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        }
        else
        {
            searchView = (SearchView) menu.findItem(R.id.menu_search);
        }

        // tint the search icon with the action bar foreground colour
        if(searchView != null)
        {
            ImageView v = (ImageView) searchView.findViewById(R.id.search_button);
            v.setColorFilter(getResources().getColor(R.color.cysavia_contact_action_bar_foreground));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // An empty query refills the visible list in place with every contact. Any other text
        // replaces the list through filterContacts.
        if (newText.isEmpty())
        {
            // reset the list of filtered contacts
            visibleContacts.clear();

            for (Contact contact : ContactsManager.getInstance().getContacts())
            {
                visibleContacts.add(contact);
            }
        }
        else
        {
            //filter contacts using newText string (showing only ones matching the filter)
            filterContacts(newText);
        }

        // show the empty view when no contacts match
        if (visibleContacts.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }

        // rebuild the adapter with the current contacts
        adapter = new ContactsAdapter(this, R.layout.contact_item_layout, visibleContacts, selectedContacts);
        listView.setAdapter(adapter);

        // Returning false leaves the SearchView to apply its own default handling of the change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false lets the SearchView run its default submit.
        return false;
    }

    /**
     * Matches by case-insensitive substring on the name, so "an" keeps "Anna" and "Dan", and an
     * empty query keeps everyone. It only replaces visibleContacts, and each caller then refreshes
     * the adapter or view.
     */
    private void filterContacts(String query)
    {
        visibleContacts = new ArrayList<>();
        for (Contact contact : ContactsManager.getInstance().getContacts())
        {
            if (contact.getName().toLowerCase().contains(query.toLowerCase()))
            {
                visibleContacts.add(contact);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
            case R.id.menu_select:
            {
                if(selectedContacts.isEmpty())
                {
                    setResult(RESULT_CANCELED);
                }
                else
                {

                    Intent data = new Intent();
                    // load the details of each selected contact before returning them

                    List<Contact> oldSelectedContacts = new ArrayList<>();
                    oldSelectedContacts.addAll(selectedContacts);
                    selectedContacts.clear();
                    for(Contact contact : oldSelectedContacts)
                    {
                        ContactsManager.getInstance().loadDetails(contact, this);
                        selectedContacts.add(contact);
                    }
                    data.putExtra("EXTRA_CONTACT_INFO", getSelectedContactsJson());
                    setResult(Activity.RESULT_OK, data);
                }
                finish();

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Membership and removal rely on Contact's equality. Returns the new state: true once added,
     * false once removed.
     */
    private boolean toggleSelection(Contact contact)
    {
        boolean selected = false;
        if(selectedContacts.contains(contact))
        {
            selected = false;
            selectedContacts.remove(contact);
        }
        else
        {
            selectedContacts.add(contact);
            selected = true;
        }
        return selected;
    }

    /**
     * Returns -1 when the contact is not in the visible list.
     */
    private int positionOf(Contact contact)
    {
        return visibleContacts.indexOf(contact);
    }

    @Override
    public void onContactsRefresh(String contactList)
    {

    }

    @Override
    public void onContactsLoaded()
    {
        // Rebuilds the full list from the manager after a load, both after a permission grant and
        // when it was registered as a waiting listener.
        visibleContacts = new ArrayList<Contact>();
        for (Contact contact : ContactsManager.getInstance().getContacts())
        {
            visibleContacts.add(contact);
        }
        // drop the granted flag so handleIntent shows the list instead of loading again
        Intent intent = getIntent();
        intent.removeExtra("EXTRA_GRANTED");
        handleIntent(intent);
    }
}
