package com.app.applocker.applock.utils;

/**
 * An intruder record: the photo taken after a wrong entry, when (epoch milliseconds, as text) and
 * on which app's lock.
 */
public class Hack {
    private final String path;
    private final String timestamp;
    private final String app;

    /**
     * All three values are kept as given; timestamp is not parsed here.
     */
    public Hack(String path, String timestamp, String app) {
        this.path = path;
        this.timestamp = timestamp;
        this.app = app;
    }

    public String getPath() {
        return path;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getApp() {
        return app;
    }
}
