/*
 * Keeps a SQLite record of media files in two tables of identical layout, Images and Videos, plus
 * a Hacks table of file path, timestamp and package name rows. A caller must call open() before
 * the other methods, because all of them except getTaskCount go through the shared db field that
 * open() sets. Media rows are found by filename for lookups and deletes, and by numeric id for
 * updates. Each media insert or update stamps the row with the current epoch milliseconds, stored
 * as text.
 */
package com.app.applocker.applock.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaDB extends SQLiteOpenHelper {

    /**
     * Null until open() runs; close() and every query method except getTaskCount use this handle.
     */
    SQLiteDatabase db;
    private static final String database_NAME = "MediaDB";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade, which changes
     * nothing here.
     */
    private static final int database_VERSION = 21;

    // Table Names
    private static final String table_images = "Images";
    private static final String table_videos = "Videos";
    private static final String table_hack = "Hacks";

    // column names
    private static final String ORIGINALFILEPATH = "originalfilepath";
    private static final String FILESIZE = "filesize";

    // column names
    private static final String FILENAME = "filename";
    private static final String FILEPATH = "filepath";
    private static final String TIMESTAMP = "timestamp";

    private static final String PACKAGENAME = "packageName";

    private static final String COLUMNS[] = {FILENAME, FILEPATH};

    public MediaDB(Context context) {
        super(context, database_NAME, null, database_VERSION);

    }

    // Creating table
    @Override
    public void onCreate(SQLiteDatabase db) {

        // sql creating table string
        String CREATE_IMAGE_TABLE = "CREATE TABLE  IF NOT EXISTS " + table_images + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FILENAME + " TEXT," +
                FILEPATH + " TEXT," +
                ORIGINALFILEPATH + " TEXT," +
                FILESIZE + " INTEGER," +
                TIMESTAMP + " TEXT)";
        // IF NOT EXISTS lets this statement run against a file that already holds the table
        // without throwing.
        db.execSQL(CREATE_IMAGE_TABLE);

        String CREATE_VIDEO_TABLE = "CREATE TABLE  IF NOT EXISTS " + table_videos + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FILENAME + " TEXT," +
                FILEPATH + " TEXT," +
                ORIGINALFILEPATH + " TEXT," +
                FILESIZE + " INTEGER," +
                TIMESTAMP + " TEXT)";
        // Same columns as Images, so the image and video methods mirror each other column for
        // column.
        db.execSQL(CREATE_VIDEO_TABLE);

        String CREATE_HACK_TABLE = "CREATE TABLE  IF NOT EXISTS " + table_hack + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FILEPATH + " TEXT, " +
                TIMESTAMP + " TEXT, " +
                PACKAGENAME + " TEXT )";
        // This table has no filename or size columns; rows are only ever read back all together or
        // deleted all together.
        db.execSQL(CREATE_HACK_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Open the sqlite database
    public void open() {
        // On first use this creates the database file and runs onCreate before returning the
        // handle.
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        // Closes the handle from open(), so open() must have run first or db is null.
        db.close();
    }

    //-----------------Images------------------//

    // insert the filepath into table_images
    public void insertImage(String filename, String filepath, String originalfilepath, long size) {
        ContentValues values = new ContentValues();
        values.put(FILENAME, filename);
        values.put(FILEPATH, filepath);
        values.put(ORIGINALFILEPATH, originalfilepath);
        values.put(FILESIZE, size);
        // Stored as the decimal text of System.currentTimeMillis(), and not as an INTEGER.
        values.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        db.insert(table_images, null, values);
    }

    /**
     * Returns the id of the first row whose filename matches, or 0 when none does; AUTOINCREMENT
     * ids start at 1, so 0 cannot be a real row.
     */
    public int getImageId(String filename) {
        String query = "SELECT id FROM " + table_images + " WHERE " + FILENAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{filename});
        int id = 0;
        if (cursor.moveToFirst()){
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Rewrites every stored column of the row chosen by id and refreshes its timestamp; putting
     * "id" sets the key to its current value.
     */
    public void updateImageFileName(int id, String oldName, String newPath, String originalFilePath, long size, String newName) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put(FILENAME, newName);
        values.put(FILEPATH, newPath);
        values.put(ORIGINALFILEPATH, originalFilePath);
        values.put(FILESIZE, size);
        values.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        db.update(table_images, values, "id=" + id,null);
    }

    //get the originalpath
    public String originalPath(String filename) {
        // Returns "" when no row has this filename; if several rows share the name, the first one
        // the cursor yields wins.
        String query = "SELECT " + ORIGINALFILEPATH + " FROM " + table_images + " WHERE " + FILENAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{filename});
        String temp = "";
        if (cursor.moveToFirst()) {
            temp = cursor.getString(cursor.getColumnIndex(ORIGINALFILEPATH));
        }
        cursor.close();
        return temp;
    }

    //get the timestamp
    public String addTime(String filename) {
        // Reads back the insert or update timestamp string for the file, "" when the file is not
        // found.
        String query = "SELECT " + TIMESTAMP + " FROM " + table_images + " WHERE " + FILENAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{filename});
        String temp = "";
        if (cursor.moveToFirst()) {
            temp = cursor.getString(cursor.getColumnIndex(TIMESTAMP));
        }
        cursor.close();
        return temp;
    }

    // get the count of image files in the table_images
    public int getTaskCount() {
        String countQuery = "SELECT  * FROM " + table_images;
        // Counts by loading every row into a cursor; it takes its own readable handle, so it works
        // even before open() has been called.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //sort the image according to size
    public ArrayList<String> sortList(String type){
        ArrayList<String> list = new ArrayList<String>();
        String query = "";
        // Only "size" is recognised, in any letter case; it lists stored paths with the largest
        // file first.
        if (type.equalsIgnoreCase("size")) {
            query = "SELECT " + FILEPATH + " FROM " + table_images + " ORDER BY " + FILESIZE + " DESC";
        }
        // The query has no placeholders, so an empty argument array is passed.
        Cursor cursor = db.rawQuery(query,new String[]{});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(FILEPATH)));
        }
        cursor.close();
        return list;
    }

    //delete image
    public void deletePath(String filename){
        // Removes every row carrying this filename, not only the first.
        db.delete(table_images,FILENAME + " = ?", new String[]{filename});
    }

    //-----------------videos------------------//

    // insert the details for filepath into table_videos
    public void insertVideo(String filename, String filepath, String originalfilepath, long size) {

        // Same column set as insertImage, written to the Videos table.
        ContentValues values = new ContentValues();
        values.put(FILENAME, filename);
        values.put(FILEPATH, filepath);
        values.put(ORIGINALFILEPATH, originalfilepath);
        values.put(FILESIZE, size);
        values.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        db.insert(table_videos, null, values);
    }

    //get the originalpath
    public String originalPathVideo(String filename) {
        // Same lookup as originalPath, against Videos; returns "" when not found.
        String query = "SELECT " + ORIGINALFILEPATH + " FROM " + table_videos + " WHERE " + FILENAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{filename});
        String temp = "";
        if (cursor.moveToFirst()) {
            temp = cursor.getString(cursor.getColumnIndex(ORIGINALFILEPATH));
        }
        cursor.close();
        return temp;

    }

    //get the timestamp
    public String addTimeVideo(String filename) {
        // Video twin of addTime; returns "" when the filename is absent.
        String query = "SELECT " + TIMESTAMP + " FROM " + table_videos + " WHERE " + FILENAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{filename});
        String temp = "";
        if (cursor.moveToFirst()) {
            temp = cursor.getString(cursor.getColumnIndex(TIMESTAMP));
        }
        cursor.close();
        return temp;
    }

    /**
     * Returns 0 when no video row has this filename, as getImageId does for images.
     */
    public int getVideoId(String filename) {
        String query = "SELECT id FROM " + table_videos + " WHERE " + FILENAME + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{filename});
        int id = 0;
        if (cursor.moveToFirst()){
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return id;
    }

    /**
     * Video twin of updateImageFileName: overwrites the whole row selected by id.
     */
    public void updateFileName(int id, String oldName, String newPath, String originalFilePath, long size, String newName){
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put(FILENAME, newName);
        values.put(FILEPATH, newPath);
        values.put(ORIGINALFILEPATH, originalFilePath);
        values.put(FILESIZE, size);
        values.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        db.update(table_videos, values, "id=" + id,null);
    }

    // delete Video using filename
    public void deletePathVideo(String filename) {
        db.delete(table_videos, FILENAME + " = ?", new String[]{filename});
    }

    // -----------HACK------------//
    // store the hack with date and time
    public void insertHackRow(String filepath, String timestamp, String packageName) {
        ContentValues values = new ContentValues();
        values.put(FILEPATH, filepath);
        // Unlike the media tables, the timestamp here comes from the caller and is stored
        // unchanged.
        values.put(TIMESTAMP, timestamp);
        values.put(PACKAGENAME, packageName);
        db.insert(table_hack, null, values);
    }

    //get hacks
    public List<Hack> getHacks(){

        List<Hack> hackList = new ArrayList<>();

        String query = "SELECT * FROM " + table_hack;

        Cursor cursor = db.rawQuery(query, null);

        // moveToFirst guards the do-while, so an empty table gives an empty list instead of a read
        // on an invalid row.
        if (cursor.moveToFirst()) {
            do {
                String filepath = cursor.getString(cursor.getColumnIndex(FILEPATH));
                String timestamp = cursor.getString(cursor.getColumnIndex(TIMESTAMP));
                String packageName = cursor.getString(cursor.getColumnIndex(PACKAGENAME));
                hackList.add(new Hack(filepath,timestamp,packageName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return hackList;
    }

    // delete all stored hacks
    public void deleteHack() {
        // A null where clause deletes every row in the table.
        db.delete(table_hack, null, null);
    }
}
