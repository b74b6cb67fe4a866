package com.kbeanie.imagechooser.api;

/**
 * Replacement for the image chooser library's result (the library is not served): the copied
 * image's two thumbnails.
 */
public class ChosenImage {

    private final String fileThumbnail;
    private final String fileThumbnailSmall;

    ChosenImage(String fileThumbnail, String fileThumbnailSmall) {
        this.fileThumbnail = fileThumbnail;
        this.fileThumbnailSmall = fileThumbnailSmall;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }
}
