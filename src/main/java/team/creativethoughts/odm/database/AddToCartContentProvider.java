/*
 * Gives the rest of the app one table, AddToCart, through the content resolver: every URI reaches
 * that same table, and projections, selections and sort orders pass straight to SQLite. Each write
 * notifies observers of the URI it was given, and query registers its cursor on that URI, so open
 * cart lists refresh after a change.
 */
package team.creativethoughts.odm.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The cart's rows, kept in the AddToCart table, for the order and cart screens.
 */
public class AddToCartContentProvider extends ContentProvider {

    private static final String AUTHORITY = "team.creativethoughts.odm.addtocart";
    /**
     * Callers query and change the cart through this URI, and insert returns it with the new row's
     * id appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + AddToCartTable.TABLE_ADDTOCART);

    private AddToCartDatabaseHelper mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new AddToCartDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // No grouping or having is applied, and the URI does not narrow the rows; only the
        // selection does.
        Cursor cursor = mDatabase.getReadableDatabase().query(AddToCartTable.TABLE_ADDTOCART,
                projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDatabase.getWritableDatabase().insert(AddToCartTable.TABLE_ADDTOCART, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase().update(AddToCartTable.TABLE_ADDTOCART, values,
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection, as the payment screen passes after an order, deletes every row and
        // returns their count.
        int count = mDatabase.getWritableDatabase().delete(AddToCartTable.TABLE_ADDTOCART,
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY;
    }
}
