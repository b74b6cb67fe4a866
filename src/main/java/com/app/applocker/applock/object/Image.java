/*
 * Serializable holder for one image file's name, path, size and two time strings, with a getter
 * and a setter for each field. Because it implements Serializable, it can be passed whole, for
 * example as an Intent extra or a Bundle value.
 */
package com.app.applocker.applock.object;

import java.io.Serializable;

public class Image implements Serializable {

    String Filename;
    String Filepath;
    /**
     * The size is held as a long, so it has room for values past the int range.
     */
    long Size;
    /**
     * Both time fields are plain strings that are stored as given, with no parsing or format
     * check, so sorting or comparing them as strings uses text order, not time order.
     */
    String TimeStamp;
    String CreatedTime;

    public Image(String filename, String filepath, long size, String timeStamp, String createdTime) {
        Filename = filename;
        Filepath = filepath;
        Size = size;
        TimeStamp = timeStamp;
        CreatedTime = createdTime;
    }

    public String getFilename() {
        return this.Filename;
    }

    public void setFilename(String filename) {
        this.Filename = filename;
    }

    public String getFilepath() {
        return this.Filepath;
    }

    public void setFilepath(String filepath) {
        this.Filepath = filepath;
    }

    public long getSize() {
        return this.Size;
    }

    public void setSize(long size) {
        this.Size = size;
    }

    public String getTimeStamp() {
        return this.TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.TimeStamp = timeStamp;
    }

    public String getCreatedTime() {
        return this.CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        this.CreatedTime = createdTime;
    }
}
