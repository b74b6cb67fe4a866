package com.kbeanie.imagechooser.api;

/**
 * Replacement for the image chooser library's listener (the library is not served).
 */
public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
