package com.app.applocker.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

/**
 * Room implementation of AppDbConnection, written as Room writes it: the schema of version 1 and
 * one DAO of each kind, made on first use.
 */
public class AppDbConnection_Impl extends AppDbConnection {
    private volatile CardDao _cardDao;
    private volatile BankDao _bankDao;
    private volatile CredentialsDao _credentialsDao;
    private volatile NotesDao _notesDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings are the schema's identity hash. Room stores it in the file and refuses
        // to open a file whose stored hash differs.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These statements must stay in step with the Bank, Card, Credential and Notes
                // entities and with the hash below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Bank` (`b_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `account_number` TEXT, `ifsc_code` TEXT, `bank_name` TEXT, `bank_branch` TEXT, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Card` (`c_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bank_name` TEXT, `cardOption` INTEGER NOT NULL, `card_number` TEXT, `month` TEXT, `year` TEXT, `card_type` TEXT, `card_holder_name` TEXT, `cvv` TEXT, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `credential` (`c_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `website` TEXT, `user_name` TEXT, `password` TEXT, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`note_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `note` TEXT, `time` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops every table that createAllTables makes.
                _db.execSQL("DROP TABLE IF EXISTS `Bank`");
                _db.execSQL("DROP TABLE IF EXISTS `Card`");
                _db.execSQL("DROP TABLE IF EXISTS `credential`");
                _db.execSQL("DROP TABLE IF EXISTS `notes`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks added on the builder run after the tables exist.
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the callbacks run, so they can query through this
                // instance.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Version 1 is the only schema, so there is no migration to check.
            }
        }, "3c1f0d1e5a4b4f0c9a2d7e6b8c9d0e1f", "3c1f0d1e5a4b4f0c9a2d7e6b8c9d0e1f");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These are the table names exactly as created, lowercase credential and notes included;
        // observers are notified by these names.
        return new InvalidationTracker(this, "Bank", "Card", "credential", "notes");
    }

    @Override
    public void clearAllTables() {
        // Room forbids this call on the main thread, even though getInstance allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Bank`");
            _db.execSQL("DELETE FROM `Card`");
            _db.execSQL("DELETE FROM `credential`");
            _db.execSQL("DELETE FROM `notes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public CardDao cardDao() {
        // Double-checked locking on a volatile field builds each DAO at most once across threads.
        if (_cardDao == null) {
            synchronized (this) {
                if (_cardDao == null) {
                    _cardDao = new CardDao_Impl(this);
                }
            }
        }
        return _cardDao;
    }

    @Override
    public BankDao bankDao() {
        if (_bankDao == null) {
            synchronized (this) {
                if (_bankDao == null) {
                    _bankDao = new BankDao_Impl(this);
                }
            }
        }
        return _bankDao;
    }

    @Override
    public CredentialsDao credentialsDao() {
        if (_credentialsDao == null) {
            synchronized (this) {
                if (_credentialsDao == null) {
                    _credentialsDao = new CredentialsDao_Impl(this);
                }
            }
        }
        return _credentialsDao;
    }

    @Override
    public NotesDao notesDao() {
        if (_notesDao == null) {
            synchronized (this) {
                if (_notesDao == null) {
                    _notesDao = new NotesDao_Impl(this);
                }
            }
        }
        return _notesDao;
    }
}
