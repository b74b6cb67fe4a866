package com.app.applocker.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A website login of the password store; time is when it was saved, in epoch milliseconds.
 */
@Entity(tableName = "credential")
public class Credential {

    /**
     * With 0, the insert's nullif(?, 0) gets a new id. Any other value replaces the row with that
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    private int c_id;
    /**
     * website, user_name and password may be null. They are stored as SQL NULL and read back as
     * null.
     */
    private String website;
    private String user_name;
    private String password;
    /**
     * Stays 0 unless set before saving.
     */
    private long time;

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
