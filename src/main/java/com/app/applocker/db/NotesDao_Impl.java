package com.app.applocker.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import com.app.applocker.model.Notes;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the notes table, written as Room writes it: writes in a transaction, reads close their cursor.
 */
public class NotesDao_Impl implements NotesDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfNotes;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotes;
    private final SharedSQLiteStatement __preparedStmtOfDeleteNotesdb;

    public NotesDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfNotes = new EntityInsertionAdapter<Notes>(roomDatabase) {
            public String createQuery() {
                // nullif(?, 0) turns a note_id of 0 into NULL, so SQLite assigns the next id. A
                // nonzero id replaces or creates the row with that id.
                return "INSERT OR REPLACE INTO `notes`(`note_id`,`title`,`note`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Notes notes) {
                // The generated id is not copied back into notes. Callers keep 0 until they
                // reload.
                supportSQLiteStatement.bindLong(1, notes.getNote_id());
                // bindString does not take null, so a missing title or note is stored as SQL NULL.
                if (notes.getTitle() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, notes.getTitle());
                }
                if (notes.getNote() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, notes.getNote());
                }
                supportSQLiteStatement.bindLong(4, notes.getTime());
            }
        };
        this.__updateAdapterOfNotes = new EntityDeletionOrUpdateAdapter<Notes>(roomDatabase) {
            public String createQuery() {
                // The key is set to the same value it is matched on, so the row never moves. An
                // unknown note_id updates nothing, silently.
                return "UPDATE OR ABORT `notes` SET `note_id` = ?,`title` = ?,`note` = ?,`time` = ? WHERE `note_id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Notes notes) {
                supportSQLiteStatement.bindLong(1, notes.getNote_id());
                if (notes.getTitle() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, notes.getTitle());
                }
                if (notes.getNote() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, notes.getNote());
                }
                supportSQLiteStatement.bindLong(4, notes.getTime());
                // Slot 5 is the WHERE key and must equal slot 1.
                supportSQLiteStatement.bindLong(5, notes.getNote_id());
            }
        };
        this.__preparedStmtOfDeleteNotesdb = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "delete from notes where note_id = ?";
            }
        };
    }

    public void insertNotesdb(Notes notes) {
        // Commits only after setTransactionSuccessful. A throw in the adapter rolls back in
        // finally.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfNotes.insert(notes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void updateNotesdb(Notes notes) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfNotes.handle(notes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteNotesdb(int i) {
        // Released in finally so the shared statement returns to its pool even on failure. A
        // missing id deletes nothing.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteNotesdb.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, i);
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteNotesdb.release(acquire);
        }
    }

    public Notes getNotesdb(int i) {
        // The 1 is the bind-argument count and must match the ? in the SQL.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from notes where note_id = ?", 1);
        acquire.bindLong(1, i);
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("note_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("note");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("time");
            // note_id is the primary key, so only the first row can exist. No match returns null.
            if (query.moveToFirst()) {
                Notes notes = new Notes();
                notes.setNote_id(query.getInt(columnIndexOrThrow));
                notes.setTitle(query.getString(columnIndexOrThrow2));
                notes.setNote(query.getString(columnIndexOrThrow3));
                notes.setTime(query.getLong(columnIndexOrThrow4));
                return notes;
            }
            return null;
        } finally {
            // Close the cursor, then return the query to the pool. Neither may be used afterwards.
            query.close();
            acquire.release();
        }
    }

    public List<Notes> getAllNotes() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from notes", 0);
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("note_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("note");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("time");
            // An empty table yields an empty list, never null.
            ArrayList<Notes> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                Notes notes = new Notes();
                notes.setNote_id(query.getInt(columnIndexOrThrow));
                notes.setTitle(query.getString(columnIndexOrThrow2));
                notes.setNote(query.getString(columnIndexOrThrow3));
                notes.setTime(query.getLong(columnIndexOrThrow4));
                arrayList.add(notes);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
