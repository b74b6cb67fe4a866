package com.app.applocker.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.app.applocker.model.Notes;

import java.util.List;

/**
 * Queries of the notes table; NotesDao_Impl implements them.
 */
@Dao
public interface NotesDao {

    /**
     * REPLACE: a note_id that already has a row overwrites it, while a note_id of 0 gets a new
     * generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotesdb(Notes notes);

    @Update
    void updateNotesdb(Notes notes);

    @Query("delete from notes where note_id = :nId")
    void deleteNotesdb(int nId);

    /**
     * Returns null when no row has this note_id.
     */
    @Query("select * from notes where note_id = :nId")
    Notes getNotesdb(int nId);

    @Query("select * from notes")
    List<Notes> getAllNotes();
}
