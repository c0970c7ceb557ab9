/*
 * Every data operation of this abstract content provider is final and returns null or zero, so
 * subclasses supply only onCreate, where their code runs.
 */
package es.welnoria.security.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A content provider that serves nothing: it exists to run code when the application starts.
 */
public abstract class EmptyProvider extends ContentProvider {
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null cursor and zero affected rows tell clients there is no data and nothing changed.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
