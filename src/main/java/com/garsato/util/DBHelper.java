/*
 * Stores quotes in two tables of the same shape, quotes and favourite, each keyed by quote id.
 * Every write goes through put, which replaces any row with the same id. Every read goes through
 * load, which turns the rows of any query into ItemQuotes by column position. The public methods
 * only choose the table, the filter, the order and the paging.
 */
package com.garsato.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsato.item.ItemQuotes;

import java.util.ArrayList;

/**
 * Keeps the fetched quotes for offline use and the favourite quotes, one row per quote id in each.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "quotes.db";
    private static final String TABLE_QUOTES = "quotes";
    private static final String TABLE_FAV = "favourite";
    /**
     * load reads these columns by index 0 to 3, so their order must stay id, quote, cat_id,
     * quote_time to match the ItemQuotes constructor.
     */
    private static final String COLUMNS = "(id TEXT PRIMARY KEY, quote TEXT, cat_id TEXT, quote_time TEXT)";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_QUOTES + COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_FAV + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addQuotes(ItemQuotes itemQuotes) {
        put(TABLE_QUOTES, itemQuotes);
    }

    public ArrayList<ItemQuotes> loadQuotes() {
        // quote_time is compared as text; in the "yyyy-MM-dd HH:mm:ss" form, text order is time
        // order, so DESC puts the newest quote first.
        return load("SELECT * FROM " + TABLE_QUOTES + " ORDER BY quote_time DESC");
    }

    public ArrayList<ItemQuotes> loadQuotesByCat(String catId) {
        return load("SELECT * FROM " + TABLE_QUOTES + " WHERE cat_id = ? ORDER BY quote_time DESC", catId);
    }

    public void addFav(ItemQuotes itemQuotes) {
        put(TABLE_FAV, itemQuotes);
    }

    public void removeFav(String id) {
        getWritableDatabase().delete(TABLE_FAV, "id = ?", new String[]{id});
    }

    public boolean checkFav(String id) {
        // id is the primary key, so the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV, "id = ?", new String[]{id}) > 0;
    }

    public int getTotalFav() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV);
    }

    /**
     * The favourites of one page, page 1 first, in the order they were added.
     */
    public ArrayList<ItemQuotes> loadFav(int page, int perPage) {
        // Example: page 2 with perPage 10 gives LIMIT 10 OFFSET 10, which is rows 11 to 20; page 1
        // gives OFFSET 0.
        return load("SELECT * FROM " + TABLE_FAV + " ORDER BY rowid LIMIT ? OFFSET ?",
                String.valueOf(perPage), String.valueOf((page - 1) * perPage));
    }

    private void put(String table, ItemQuotes itemQuotes) {
        ContentValues values = new ContentValues();
        values.put("id", itemQuotes.getID());
        values.put("quote", itemQuotes.getQuotes());
        values.put("cat_id", itemQuotes.getCatId());
        values.put("quote_time", itemQuotes.getQuoteTime());
        // CONFLICT_REPLACE overwrites the row with the same id, so adding a quote twice keeps one
        // row holding the newer values; LoadTasksTest checks this for both tables.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ArrayList<ItemQuotes> load(String sql, String... args) {
        ArrayList<ItemQuotes> arrayList = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                arrayList.add(new ItemQuotes(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return arrayList;
    }
}
