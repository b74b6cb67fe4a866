package com.app.applocker.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A private note of the password store; time is when it was saved, in epoch milliseconds.
 */
@Entity(tableName = "notes")
public class Notes {

    /**
     * With 0, the insert's nullif(?, 0) gets a new id. Any other value replaces the row with that
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    private int note_id;
    private String title;
    /**
     * title and note may be null. They are stored as SQL NULL and read back as null.
     */
    private String note;
    /**
     * Stays 0 unless set before saving.
     */
    private long time;

    public int getNote_id() {
        return note_id;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
