package com.app.applocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media list for the tests: file paths by media URI, as the vaults query, delete and
 * insert them.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Each row holds the URI string and one path. The same path may sit twice under one URI, and a
     * delete removes every match.
     */
    private final List<String[]> rows = new ArrayList<>();

    /**
     * Registered under the media authority, so the app's queries, inserts and deletes on media
     * URIs land in this list.
     */
    static FakeMediaStore register() {
        return Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    void add(Uri uri, String path) {
        rows.add(new String[]{uri.toString(), path});
    }

    List<String> paths(Uri uri) {
        List<String> paths = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(uri.toString())) {
                paths.add(row[1]);
            }
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the data column is offered, whatever projection is asked for. Rows come back in
        // insertion order.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        for (String path : paths(uri)) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        add(uri, values.getAsString(MediaStore.MediaColumns.DATA));
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // The path is taken from args[0] and the selection text is ignored. A delete with no args
        // throws.
        rows.removeIf(row -> row[0].equals(uri.toString()) && row[1].equals(args[0]));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
