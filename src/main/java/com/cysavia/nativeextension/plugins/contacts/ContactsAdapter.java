/*
 * Backs a contacts ListView. Each row shows a section header where the first-letter label changes,
 * a circle with the initials of the name and surname, and the name. A photo loads in the
 * background and replaces the initials once it decodes. Labels come from sectionLabel, which folds
 * accents and maps any first character outside the alphabet string to "#". The sorted labels
 * gathered in the constructor feed the SectionIndexer methods, and the caller's list of chosen
 * contacts sets each row's checked state.
 */
package com.cysavia.nativeextension.plugins.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends ArrayAdapter implements SectionIndexer {


    /**
     * Same list handed to the superclass, so both read the same rows; headers appear once per
     * letter only when rows with the same label are adjacent.
     */
    private List<ContactData.Contact> contacts;
    /**
     * Caller's list of selected contacts; getView tests membership with contains, so it relies on
     * Contact equality.
     */
    private List<ContactData.Contact> checkedContacts;
    /**
     * One character per section, in sorted order; getSections splits it and getPositionForSection
     * indexes into it. Built once in the constructor, so later changes to the list leave it
     * unchanged.
     */
    private String sectionLetters = "";
    private Context context;
    /**
     * Letters that keep a section of their own; any other first character goes into "#".
     */
    private String alphabet="ABCDEFGHIJKLMN"+"\u00D1"+"OPQRSTUVWXYZ";

    public ContactsAdapter(Context context, int textViewResourceId, List<ContactData.Contact> contacts, List<ContactData.Contact> names) {
        super(context, textViewResourceId, contacts);
        this.contacts = contacts;
        this.context = context;
        this.checkedContacts =names;


        // Sections index
        Set<String> sectionLetters;
        // Collects each distinct label once, then sorts in String order, so "#" comes first; e.g.
        // Bob, Émile and 42nd Street give "#BE".
        sectionLetters = new HashSet<String>();
        for (ContactData.Contact contact : contacts) {
            sectionLetters.add(sectionLabel(contact.getName()));
        }
        List<String> lSectionIndex = new ArrayList<String>(sectionLetters);
        Collections.sort(lSectionIndex);
        for (String star : lSectionIndex){
            this.sectionLetters += star;
        }



    }

    /**
     * Uses only the first character, strips its accent and upper-cases it, e.g. "émile" gives "E"
     * and "3rd" gives "#". The name must be non-null and non-empty, since charAt(0) throws
     * otherwise.
     */
    private String sectionLabel(String s){
        String section = stripDiacritics(String.valueOf(s.charAt(0))).toUpperCase();
        section = alphabet.contains(section)?section:"#";

        return section;
    }

    /**
     * NFD splits an accented letter into its base letter plus combining marks, and the regex then
     * drops the marks; null passes through as null.
     */
    private String stripDiacritics(String str) {
        if (str == null){
            return null;
        } else {
            str = Normalizer.normalize(str, Normalizer.Form.NFD);
            str = str.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            return str;
        }
    }

    public ContactData.Contact getContact(int i)
    {
        return contacts.get(i);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int item) {
        return getContact(item);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the contact's hashCode, so equal contacts share an id.
        return contacts.get(position).hashCode();
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose label matches the section's letter, which is the start of
        // its group when the list is ordered by label; with no match it falls back to row 0.
        for (int i = 0; i < getCount(); i++) {
            String sectionName = sectionLabel( getContact(i).getName() );
            if (sectionName.contentEquals(String.valueOf(sectionLetters.charAt(section)))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Each character of sectionLetters becomes a one-letter String; SectionIndexOverlay casts
        // this result to String[].
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++){
            sections[i] = sectionLetters.charAt(i)+"";
        }
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ContactData.Contact contact = contacts.get(position);

        String contactName = contacts.get(position).getName();
        String contactSurname = contacts.get(position).getSurname();

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.contact_item_layout, null);
        }

        TextView sectionView = (TextView) v.findViewById(R.id.cysavia_contact_section);

        // A recycled row may still show the previous contact's header and photo, so both start
        // hidden and are shown again only where this row needs them.
        sectionView.setVisibility(View.GONE);

        ImageView contactPhoto = (ImageView) v.findViewById(R.id.cysavia_contact_photo);
        contactPhoto.setVisibility(View.GONE);

        TextView contactInitial = (TextView) v.findViewById(R.id.cysavia_contact_initial);

        contactInitial.setBackgroundResource(R.drawable.cysavia_contact_circle);
        // Initials are the labels of name and surname, e.g. "émile" and "durand" give "ED"; a null
        // or empty surname leaves a single letter.
        String labels = sectionLabel(contactName);
        if (contactSurname!=null && !contactSurname.isEmpty()){
            labels+=sectionLabel(contactSurname);
        }
        contactInitial.setText(labels);
        contactInitial.setVisibility(View.VISIBLE);

        // A header shows on the first row and on any row whose label differs from the row above.
        String previousLabel= "";
        if (position>0){
            previousLabel = sectionLabel(contacts.get(position-1).getName());
        }

        String currentLabel=sectionLabel(contactName);
        if (position == 0 || !currentLabel.contentEquals(previousLabel)) {
            sectionView.setText(currentLabel );
            sectionView.setVisibility(View.VISIBLE);
        }

        TextView contactNameView = (TextView) v.findViewById(R.id.cysavia_contact_name);
        contactNameView.setText(contactName);

        //region photo
        contactPhoto.setTag("");
        // Rows without a photo URI keep the initials circle; the tag was reset to "" just above,
        // so an earlier task for this recycled view no longer matches.
        if (contact.getPhotoUri()!=null && !contact.getPhotoUri().isEmpty()){

            Uri uri = Uri.parse(contact.getPhotoUri());

            // Must come before the task is built: its constructor records this tag, and the bitmap
            // is applied only if the view still carries it when decoding ends.
            contactPhoto.setTag(contact.getPhotoUri());

            new PhotoLoadTask(contactPhoto, contactInitial, uri, context).execute();
        }
        //endregion


        ListView lv = (ListView) parent;
        // The parent is cast to ListView, so this adapter works only inside one; the checked state
        // follows membership in checkedContacts on every redraw.
        lv.setItemChecked(position,checkedContacts.contains(contact));

        return v;
    }

    //#region PhotoLoadTask :
    class PhotoLoadTask extends AsyncTask<Void,Void,Bitmap> {
        /**
         * Weak references let the row views be collected if they go away before decoding ends;
         * applyPhoto checks the photo view before using it.
         */
        private WeakReference<ImageView> photoViewRef;
        private WeakReference<TextView> initialViewRef;
        private Context appContext;

        private Uri photoUri;
        private String expectedTag;

        public PhotoLoadTask(ImageView photoView, TextView initialView, Uri photoUri, Context appContext) {
            this.photoUri = photoUri;

            this.photoViewRef = new WeakReference<ImageView>(photoView);
            this.initialViewRef = new WeakReference<TextView>(initialView);

            // Tag captured at creation and compared again in applyPhoto to detect that the row was
            // reused for another contact.
            this.expectedTag = (String) photoViewRef.get().getTag();

            this.appContext = appContext;
        }

        /**
         * A failure to open the URI leaves the stream and the result null; decodeStream also
         * yields null for data it cannot decode, and the stream is closed either way.
         */
        protected Bitmap decodePhoto(Void... voids) {
            Bitmap photo = null;
            InputStream photoDataStream = null;
            try {
                photoDataStream = appContext.getContentResolver().openInputStream(photoUri);
            } catch (Exception ex) {
            }

            if (photoDataStream != null) {
                try {
                    photo = BitmapFactory.decodeStream(photoDataStream);
                } finally {
                    try {
                        photoDataStream.close();
                    } catch (Exception ex) {
                    }
                }
            }
            return photo;
        }

        /**
         * Swaps the initials for the photo only when the view still exists, still carries the same
         * tag and a bitmap was decoded; otherwise the initials stay shown.
         */
        protected void applyPhoto(Bitmap photo) {

            if (this.photoViewRef != null) {
                if (this.photoViewRef.get() != null) {
                    String currentTag = (String) this.photoViewRef.get().getTag();
                    if (currentTag.equals(this.expectedTag)) {
                        if (photo!=null){
                            this.photoViewRef.get().setImageBitmap(photo);
                            this.photoViewRef.get().setVisibility(View.VISIBLE);
                            this.initialViewRef.get().setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // runs off the UI thread
        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodePhoto(params);
        }

        // runs on the UI thread
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyPhoto(bitmap);
        }
    }
    //endregion
}
