package com.app.applocker.applock.object;

/**
 * A tile of the background grid: its type is the value saved as the chosen one, and its url is
 * either an index into the built-in backgrounds (0 is the import tile) or an imported picture as
 * Base64.
 */
public class BackgroundData {
    private final String type;
    private final String url;

    /**
     * url must not be null, because the grid's tap handler calls equals on it.
     */
    public BackgroundData(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
