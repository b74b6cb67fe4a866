package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;

import com.app.applocker.applock.utils.MediaDB;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes the intruder's photo after a wrong entry: the front camera shoots without a preview, the
 * picture goes into the folder the intruder list shows, and a row records it with the "package"
 * extra.
 */
public class ImageCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = getIntent().getStringExtra("package");
        final Camera camera;
        try {
            camera = Camera.open(frontCamera());
            // A texture with no view gives the camera a preview target, and the preview must be
            // running before takePicture.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The same millisecond value names the file and is stored as the record's time.
                String time = String.valueOf(System.currentTimeMillis());
                File folder = new File(Environment.getExternalStorageDirectory() + "/.PixnArt12/.hackImages/");
                folder.mkdirs();
                File photo = new File(folder, time + "frontPic.jpg");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    out.write(data);
                    MediaDB db = new MediaDB(ImageCapture.this);
                    db.open();
                    db.insertHackRow(photo.getAbsolutePath(), time, packageName);
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs whether or not the write and insert succeeded, so the camera is always
                // freed.
                camera.release();
                finish();
            }
        });
    }

    /** The front camera's id, or the first camera's when there is no front one. */
    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }
}
