package com.app.applocker.applock.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The banners of other apps that the lock screens show, as AddBackgroundData fetches them. A row's
 * columns in order: id, packageid (the app's store package), appname, appicon (URL), desc.
 */
public class DataBaseNew extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "BannerDB";
    private static final String TABLE_BANNER = "Banner";
    private SQLiteDatabase db;

    public DataBaseNew(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version would keep the old table
        // unchanged.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a second create from failing when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BANNER + " ( "
                + DataBaseField.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DataBaseField.packageid + " TEXT, "
                + DataBaseField.appname + " TEXT, "
                + DataBaseField.appicon + " TEXT, "
                + DataBaseField.desc + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // open must run before any query or insert, because they all use this handle.
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        db.close();
    }

    /**
     * Returns rows whose packageid matches exactly; an empty cursor means the app is not stored
     * yet.
     */
    public Cursor checkForUniqueRecord(String packageId) {
        return db.query(TABLE_BANNER, null, DataBaseField.packageid + "=?", new String[]{packageId}, null, null, null);
    }

    /**
     * Inserting does not look for an existing packageid; checkForUniqueRecord does that.
     */
    public void insertBanner(String packageId, String appName, String iconUrl, String description) {
        ContentValues values = new ContentValues();
        values.put(DataBaseField.packageid, packageId);
        values.put(DataBaseField.appname, appName);
        values.put(DataBaseField.appicon, iconUrl);
        values.put(DataBaseField.desc, description);
        db.insert(TABLE_BANNER, null, values);
    }

    public Cursor getBannerAddData() {
        // Columns come in the order the class comment lists, so readers can use fixed indexes.
        return db.query(TABLE_BANNER, new String[]{DataBaseField.ID, DataBaseField.packageid,
                DataBaseField.appname, DataBaseField.appicon, DataBaseField.desc}, null, null, null, null, null);
    }
}
