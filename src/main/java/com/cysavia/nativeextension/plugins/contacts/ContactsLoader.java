/*
 * Runs a background query for the phone-number rows of the contacts provider through the
 * activity's support loader manager, and tells the listener each time a load finishes; the cursor
 * itself is not read here.
 */
package com.cysavia.nativeextension.plugins.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

class ContactsLoader {

    public interface ContactsChangeListener {

        void hasUserChanged();
    }

    static void startLoading(final AppCompatActivity activity, final ContactsChangeListener listener) {

        // initLoader with id 1 reuses an existing loader with that id, such as after a
        // configuration change, instead of starting a new query.
        activity.getSupportLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {

                // A null projection, selection and sort order request every column of every phone
                // row in the provider's default order.
                return new CursorLoader(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

                onPhonesLoaded(loader, cursor);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }

            public final void onPhonesLoaded(@NonNull Loader<Cursor> loader, Cursor cursor) {

                // Only the notification is passed on; CursorLoader delivers again when the
                // provider's data changes, so this can fire more than once.
                listener.hasUserChanged();
            }
        });
    }
}
