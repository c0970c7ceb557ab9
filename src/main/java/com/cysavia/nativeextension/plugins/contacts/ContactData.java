package com.cysavia.nativeextension.plugins.contacts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts as the picker lists them and the page receives them.
 */
public class ContactData {

    /**
     * One contact. The name is the display name and the surname what follows its first space, so
     * "Ana Ruiz" shows the initials "AR". Phone numbers are details, filled by
     * ContactsManager.loadDetails.
     */
    public static class Contact {
        private final int id;
        private final String name;
        private final String surname;
        private final String photoUri;
        private final List<String> phones = new ArrayList<>();

        Contact(int id, String name, String photoUri) {
            this.id = id;
            this.name = name;
            int space = name.indexOf(' ');
            this.surname = space > 0 ? name.substring(space + 1).trim() : "";
            this.photoUri = photoUri;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSurname() {
            return surname;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        List<String> getPhones() {
            return phones;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("contactId", id);
                json.put("name", name);
                json.put("surname", surname);
                json.put("phones", new JSONArray(phones));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Contact && ((Contact) other).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
