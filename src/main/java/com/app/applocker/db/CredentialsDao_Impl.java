package com.app.applocker.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import com.app.applocker.model.Credential;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the credential table, written as Room writes it: writes in a transaction, reads close their cursor.
 */
public class CredentialsDao_Impl implements CredentialsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCredential;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCredential;
    private final SharedSQLiteStatement __preparedStmtOfDeleteCredentialdb;

    public CredentialsDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCredential = new EntityInsertionAdapter<Credential>(roomDatabase) {
            public String createQuery() {
                // nullif(?, 0) turns a c_id of 0 into NULL, so SQLite assigns the next id. Any
                // other c_id replaces the row holding it, or is inserted under that id.
                return "INSERT OR REPLACE INTO `credential`(`c_id`,`website`,`user_name`,`password`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Credential credential) {
                // Binding a c_id of 0 is how a new credential asks for a generated id. The
                // generated id is not written back into the object.
                supportSQLiteStatement.bindLong(1, credential.getC_id());
                // bindString does not take null, so each nullable column goes through bindNull and
                // is stored as SQL NULL.
                if (credential.getWebsite() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, credential.getWebsite());
                }
                if (credential.getUser_name() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, credential.getUser_name());
                }
                if (credential.getPassword() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, credential.getPassword());
                }
                supportSQLiteStatement.bindLong(5, credential.getTime());
            }
        };
        this.__updateAdapterOfCredential = new EntityDeletionOrUpdateAdapter<Credential>(roomDatabase) {
            public String createQuery() {
                // The SET writes c_id back to the same value the WHERE matches, so the key never
                // changes. A c_id with no row updates nothing and raises no error. OR ABORT makes
                // a constraint failure throw.
                return "UPDATE OR ABORT `credential` SET `c_id` = ?,`website` = ?,`user_name` = ?,`password` = ?,`time` = ? WHERE `c_id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Credential credential) {
                supportSQLiteStatement.bindLong(1, credential.getC_id());
                if (credential.getWebsite() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, credential.getWebsite());
                }
                if (credential.getUser_name() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, credential.getUser_name());
                }
                if (credential.getPassword() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, credential.getPassword());
                }
                supportSQLiteStatement.bindLong(5, credential.getTime());
                // Slot 6 is the WHERE key and must carry the same id as slot 1, or the update
                // would move the row to another id.
                supportSQLiteStatement.bindLong(6, credential.getC_id());
            }
        };
        // Compiled once and shared across calls. Every acquire must be paired with a release.
        this.__preparedStmtOfDeleteCredentialdb = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "delete from credential where c_id = ?";
            }
        };
    }

    public void insertCredentialdb(Credential credential) {
        // The write commits only if setTransactionSuccessful runs. If the adapter throws,
        // endTransaction in finally rolls it back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCredential.insert(credential);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void updateCredentialdb(Credential credential) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfCredential.handle(credential);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteCredentialdb(int i) {
        // The statement is released in finally, so it goes back to the pool even when the delete
        // throws. Deleting an id with no row changes nothing.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteCredentialdb.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, i);
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteCredentialdb.release(acquire);
        }
    }

    public Credential getCredentialdb(int i) {
        // The 1 is the number of bind arguments and must match the number of ? in the SQL.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from credential where c_id = ?", 1);
        acquire.bindLong(1, i);
        Cursor query = this.__db.query(acquire);
        try {
            // Throws if the table lacks the column, before any row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("c_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("website");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("user_name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("password");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("time");
            // c_id is the primary key, so at most one row matches. No match returns null.
            if (query.moveToFirst()) {
                Credential credential = new Credential();
                credential.setC_id(query.getInt(columnIndexOrThrow));
                credential.setWebsite(query.getString(columnIndexOrThrow2));
                credential.setUser_name(query.getString(columnIndexOrThrow3));
                credential.setPassword(query.getString(columnIndexOrThrow4));
                credential.setTime(query.getLong(columnIndexOrThrow5));
                return credential;
            }
            return null;
        } finally {
            // Close the cursor before handing the query back to the pool. acquire must not be
            // touched after release.
            query.close();
            acquire.release();
        }
    }

    public List<Credential> getAllCredential() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from credential", 0);
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("c_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("website");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("user_name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("password");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("time");
            // Sized to the row count. An empty table gives an empty list, never null.
            ArrayList<Credential> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                Credential credential = new Credential();
                credential.setC_id(query.getInt(columnIndexOrThrow));
                credential.setWebsite(query.getString(columnIndexOrThrow2));
                credential.setUser_name(query.getString(columnIndexOrThrow3));
                credential.setPassword(query.getString(columnIndexOrThrow4));
                credential.setTime(query.getLong(columnIndexOrThrow5));
                arrayList.add(credential);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
