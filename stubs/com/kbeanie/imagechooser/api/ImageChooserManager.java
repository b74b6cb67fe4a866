package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for the image chooser library's manager (the library is not served). Type 291 picks
 * an image from the gallery and 294 takes one with the camera; either way the image ends up in the
 * folder named by the caller under external storage, and the listener gets its thumbnails.
 */
public class ImageChooserManager {

    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final int type;
    private final File folder;
    private final boolean createThumbnails;
    private ImageChooserListener listener;
    private String capturePath;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.folder = new File(Environment.getExternalStorageDirectory(), folderName);
        this.createThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the gallery or the camera; for the camera it returns the file the photo goes to.
     */
    public String choose() {
        folder.mkdirs();
        Intent intent;
        if (type == CAPTURE_PICTURE) {
            File file = new File(folder, System.currentTimeMillis() + ".jpg");
            capturePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, type);
        return capturePath;
    }

    public void reinitialize(String path) {
        capturePath = path;
    }

    /**
     * Takes the gallery's or camera's answer: copies a picked image into the folder, then hands
     * its thumbnails to the listener.
     */
    public void submit(int requestCode, Intent data) {
        // Runs on the caller's thread, so the listener is called before submit returns; the
        // library processes the image on a background thread.
        try {
            File image;
            if (requestCode == PICK_PICTURE) {
                image = new File(folder, System.currentTimeMillis() + ".jpg");
                folder.mkdirs();
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(image)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                image = new File(capturePath);
            }
            if (!image.exists() || BitmapFactory.decodeFile(image.getAbsolutePath()) == null) {
                listener.onError("No image was chosen");
                return;
            }
            String path = image.getAbsolutePath();
            if (createThumbnails) {
                listener.onImageChosen(new ChosenImage(thumbnail(image, 2, "_thumb"), thumbnail(image, 4, "_thumb_small")));
            } else {
                listener.onImageChosen(new ChosenImage(path, path));
            }
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    private static String thumbnail(File image, int sampleSize, String suffix) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        File file = new File(image.getParentFile(), image.getName().replace(".jpg", "") + suffix + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
