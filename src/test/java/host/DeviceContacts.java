/*
 * A contacts provider for tests: add() appends phone rows to one static list, and query() copies
 * the requested columns of each row into a MatrixCursor, keeping only rows that match a contact_id
 * when selection arguments are given.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's contacts provider, holding phone rows (contact_id, display_name, photo_uri, data1)
 * that a test adds. Answers a query for all rows or for one contact_id.
 */
public class DeviceContacts extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("contact_id", "display_name", "photo_uri", "data1");
    /**
     * Shared by every instance and test in the JVM; nothing here clears it.
     */
    public static final List<Object[]> rows = new ArrayList<>();

    public static void add(int contactId, String name, String number) {
        // photo_uri is always null.
        rows.add(new Object[] {contactId, name, null, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // The selection text is ignored; only selectionArgs[0] is compared, so contact 7
            // matches "7".
            if (selectionArgs != null && !String.valueOf(row[0]).equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Each projection name must be one of COLUMNS, since an unknown name gives index
                // -1 and throws.
                values[i] = row[COLUMNS.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
