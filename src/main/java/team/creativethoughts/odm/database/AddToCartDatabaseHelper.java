/*
 * Opens the addtocart.db SQLite database at version 1 and hands table creation and upgrades to
 * AddToCartTable.
 */
package team.creativethoughts.odm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AddToCartDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "addtocart.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the cart table and
     * loses the saved rows.
     */
    private static final int DATABASE_VERSION = 1;

    public AddToCartDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        AddToCartTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AddToCartTable.onUpgrade(database, oldVersion, newVersion);
    }

}
