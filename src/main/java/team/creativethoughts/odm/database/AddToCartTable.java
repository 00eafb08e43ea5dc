/*
 * Defines the AddToCart table's name, column names and creation SQL, and creates or rebuilds the
 * table when the database helper asks.
 */
package team.creativethoughts.odm.database;

import android.database.sqlite.SQLiteDatabase;

public class AddToCartTable {

    public static final String TABLE_ADDTOCART = "AddToCart";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ACTUAL_AMOUNT = "amount";
    public static final String COLUMN_SUBTOTAL_AMOUNT = "subtotal";
    public static final String COLUMN_TOTAL_AMOUNT = "total";
    public static final String COLUMN_IMAGE_URL = "imageUrl";
    public static final String COLUMN_BRAND = "brand";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_TAX = "tax";
    public static final String COLUMN_ESTD_PRODUCT_ID = "establishments_products_id";

    /**
     * Every column except the autoincrement _id is declared text, so quantity, tax and the amounts
     * are stored as strings and need parsing before any arithmetic.
     */
    private static final String DATABASE_CREATE =
      "create table "
        + TABLE_ADDTOCART
        + "(" +
        COLUMN_ID
        + " integer primary key autoincrement, "
        + COLUMN_QUANTITY
        + " text, "
        + COLUMN_TAX
        + " text, "
        + COLUMN_PRODUCT_ID
        + " text, "
        +COLUMN_ESTD_PRODUCT_ID
        + " text, "
        + COLUMN_BRAND
        + " text, "
        + COLUMN_NAME + " text, "
        + COLUMN_TOTAL_AMOUNT + " text,"
        + COLUMN_ACTUAL_AMOUNT + " text,"
        + COLUMN_IMAGE_URL + " text,"
        + COLUMN_SUBTOTAL_AMOUNT + " text" +
        ");";

    /**
     * Called by the helper when the database is first created and by onUpgrade after the drop; the
     * SQL has no IF NOT EXISTS, so the table must not already exist.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Discards all cart rows rather than migrating them, then recreates the empty table;
     * oldVersion and newVersion are not looked at.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDTOCART);
        onCreate(database);
    }
}
