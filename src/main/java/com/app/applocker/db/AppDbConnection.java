package com.app.applocker.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.app.applocker.model.Bank;
import com.app.applocker.model.Card;
import com.app.applocker.model.Credential;
import com.app.applocker.model.Notes;

/**
 * The password store's Room database, result_db; AppDbConnection_Impl is its implementation.
 */
@Database(entities = {Bank.class, Card.class, Credential.class, Notes.class}, version = 1)
public abstract class AppDbConnection extends RoomDatabase {

    private static AppDbConnection instance;

    public abstract CardDao cardDao();

    public abstract BankDao bankDao();

    public abstract CredentialsDao credentialsDao();

    public abstract NotesDao notesDao();

    /**
     * The one connection the store's screens share; queries run on the calling thread, as
     * LaunchActivity's do.
     */
    public static synchronized AppDbConnection getInstance(Context context) {
        // synchronized stops two threads from building two instances.
        if (instance == null) {
            // The application context keeps the shared instance from holding on to an activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDbConnection.class, "result_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
