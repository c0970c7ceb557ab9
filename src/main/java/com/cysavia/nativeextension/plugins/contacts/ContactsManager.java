package com.cysavia.nativeextension.plugins.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.core.content.ContextCompat;

import com.cysavia.nativeextension.plugins.contacts.ContactData.Contact;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the device's contacts that have a phone number, read with READ_CONTACTS, for the contacts
 * plugin and its picker. Listeners hear when a load ends and receive the list after a refresh.
 */
public class ContactsManager {

    public interface ContactsManagerListener {
        void onContactsRefresh(String contactList);

        void onContactsLoaded();
    }

    private static ContactsManager instance;

    private final List<Contact> contacts = new ArrayList<>();
    private final Map<ContactsManagerListener, Activity> listeners = new LinkedHashMap<>();
    private Context context;
    private boolean loaded;

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    /**
     * Reads the contacts and tells every listener, this one included, which listens while the
     * activity lives. Without READ_CONTACTS nothing is read and the listener waits for a later load.
     */
    public void loadContacts(Context context, ContactsManagerListener listener, AppCompatActivity activity) {
        this.context = context.getApplicationContext();
        listeners.put(listener, activity);
        if (read()) {
            for (ContactsManagerListener each : liveListeners()) {
                each.onContactsLoaded();
            }
        }
    }

    /**
     * Reads the contacts again and sends the new list to the listeners on screen: a web view under
     * another screen did not ask for it.
     */
    public void refresh() {
        if (context != null && read()) {
            String contactList = getContactListJson();
            for (ContactsManagerListener each : liveListeners()) {
                Activity owner = listeners.get(each);
                if (!(owner instanceof LifecycleOwner)
                        || ((LifecycleOwner) owner).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    each.onContactsRefresh(contactList);
                }
            }
        }
    }

    /**
     * A listener that is an activity listens while it lives.
     */
    public void addListener(ContactsManagerListener listener) {
        listeners.put(listener, listener instanceof Activity ? (Activity) listener : null);
    }

    /**
     * The listeners whose activity has not been destroyed; the others are dropped.
     */
    private List<ContactsManagerListener> liveListeners() {
        List<ContactsManagerListener> live = new ArrayList<>();
        for (Map.Entry<ContactsManagerListener, Activity> entry : new ArrayList<>(listeners.entrySet())) {
            if (entry.getValue() != null && entry.getValue().isDestroyed()) {
                listeners.remove(entry.getKey());
            } else {
                live.add(entry.getKey());
            }
        }
        return live;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * The list as a JSON array, "" when it is empty, or null before a load.
     */
    public String getContactListJson() {
        if (!loaded) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (Contact contact : contacts) {
            list.add(contact.toJson());
        }
        return list.isEmpty() ? "" : new JSONArray(list).toString();
    }

    /**
     * The contact with its details as JSON, or the error code "20002" before a load and "20008"
     * when no contact has this id.
     */
    public static String getContactDetails(Context context, int contactId) {
        ContactsManager manager = getInstance();
        if (!manager.loaded) {
            return "20002";
        }
        for (Contact contact : manager.contacts) {
            if (contact.getId() == contactId) {
                manager.loadDetails(contact, context);
                return contact.toJson().toString();
            }
        }
        return "20008";
    }

    /**
     * Fills the contact's phone numbers.
     */
    public void loadDetails(Contact contact, Context context) {
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contact.getId())}, null);
        contact.getPhones().clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contact.getPhones().add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private boolean read() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.PHOTO_URI}, null, null, Phone.DISPLAY_NAME + " ASC");
        List<Contact> read = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact(cursor.getInt(0), cursor.getString(1) != null ? cursor.getString(1) : "#", cursor.getString(2));
                if (!read.contains(contact)) {
                    read.add(contact);
                }
            }
            cursor.close();
        }
        contacts.clear();
        contacts.addAll(read);
        loaded = true;
        return true;
    }
}
