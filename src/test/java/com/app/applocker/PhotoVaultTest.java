package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.applocker.applock.fragment.PhotoLockFragment;
import com.app.applocker.applock.object.Image;
import com.app.applocker.applock.photovault.ChoosePhotos;
import com.app.applocker.applock.photovault.FullScreenImage;
import com.app.applocker.applock.photovault.MainActivity;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The vaults keep their folders under this root.
     */
    private final File ext = Environment.getExternalStorageDirectory();
    private final File camera = new File(ext, "DCIM/Camera");
    private File hidden;

    @Before
    public void vaultWithItsFirstFolder() throws Exception {
        mountStorage(app);
        // With these permissions granted, the vault opens without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        new PreferenceUtils(app).put(R.string.pref_key_guide_image, true).apply();
        camera.mkdirs();
        // The vault's default folder, named "hidden". Sibling folders sit beside it under Images.
        hidden = new File(ext, ".Vault_Hidden/Images/hidden");
    }

    /** The phone's own storage is mounted, as the vaults expect. */
    static void mountStorage(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The primary volume and the volume of the cache dir are both set mounted. One test later
        // unmounts the second.
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
    }

    static File file(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name, so "a.jpg" is 5 bytes. Length checks rely on this to
            // show a file was not emptied.
            out.write(name.getBytes());
        }
        return file;
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The photo vault with its photo screen loaded. */
    private PhotoLockFragment openVault() throws Exception {
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PhotoLockFragment photos = (PhotoLockFragment) vault.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Photos load in the background, and the grid has no adapter until they have.
        idleUntil(() -> ((GridView) photos.getView().findViewById(R.id.gridview)).getAdapter() != null);
        return photos;
    }

    private void hideInVault(String... names) throws Exception {
        MediaDB db = new MediaDB(app);
        db.open();
        for (String name : names) {
            // The original path is recorded so the photo can be unhidden back into the camera
            // folder.
            db.insertImage(name, file(hidden, name).getPath(), new File(camera, name).getPath(), 1);
        }
        db.close();
    }

    /** The photo grid as the screen lays it out with the ad hidden: it has room for its tiles. */
    private static GridView grid(PhotoLockFragment photos) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = photos.getView().findViewById(R.id.gridview);
        // A height of 0 means no tiles were laid out, and getChildAt would return null.
        assertTrue(grid.getHeight() > 0);
        return grid;
    }

    /** A long press selects the first photo. */
    private static void selectFirst(PhotoLockFragment photos) {
        grid(photos).getChildAt(0).performLongClick();
    }

    /** The camera app writes the file it was handed and answers OK. */
    static void cameraRecords(Activity host, String folder) throws Exception {
        Intent capture = shadowOf(host).getNextStartedActivity();
        // The file takes the name of the output URI's last segment and is written into the given
        // folder.
        file(new File(folder), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static MediaDB db(Application app) {
        MediaDB db = new MediaDB(app);
        db.open();
        return db;
    }

    @Test
    public void hidesTwoPhotosIntoTheVaultFolder() throws Exception {
        openVault();
        FakeMediaStore media = FakeMediaStore.register();
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(camera, "a.jpg").getPath());
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(camera, "b.jpg").getPath());
        final ChoosePhotos choose = Robolectric.buildActivity(ChoosePhotos.class,
                new Intent(app, ChoosePhotos.class).putExtra("folder", "hidden")).setup().get();
        GridView grid = choose.findViewById(R.id.gridview);
        // Views come from the adapter, not the laid-out grid. Each click toggles that photo's
        // selection.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        choose.findViewById(R.id.lockImagebutton).performClick();
        idleUntil(choose::isFinishing);

        assertTrue(new File(hidden, "a.jpg").exists() && new File(hidden, "b.jpg").exists());
        assertFalse(new File(camera, "a.jpg").exists());
        // Hiding removes both photos from the media list.
        assertTrue(media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        assertEquals(new File(camera, "b.jpg").getPath(), db(app).originalPath("b.jpg"));
    }

    @Test
    public void unhidesAPhotoBackToItsFolder() throws Exception {
        FakeMediaStore media = FakeMediaStore.register();
        hideInVault("a.jpg");
        PhotoLockFragment photos = openVault();
        selectFirst(photos);
        photos.getView().findViewById(R.id.unlockImagebutton).performClick();
        // An empty original path means the record was cleared by the unhide.
        idleUntil(() -> "".equals(db(app).originalPath("a.jpg")));
        assertTrue(new File(camera, "a.jpg").exists());
        assertFalse(new File(hidden, "a.jpg").exists());
        assertEquals("", db(app).originalPath("a.jpg"));
        // The restored file is inserted into the media list again.
        assertEquals(new File(camera, "a.jpg").getPath(), media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).get(0));
    }

    @Test
    public void movesAPhotoToTheFolderShownChosenOrTheOneTapped() throws Exception {
        hideInVault("a.jpg");
        // A second folder, so the move dialog offers two rows.
        new File(hidden.getParentFile(), "work").mkdirs();
        PhotoLockFragment photos = openVault();
        selectFirst(photos);
        photos.getView().findViewById(R.id.moveImagebutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Whichever folder the dialog lists first; the order is not assumed.
        String shown = folderName(folderRows(dialog), 0);
        dialog.findViewById(R.id.alert_btn_ok).performClick();
        idleUntil(() -> new File(hidden.getParentFile(), shown + "/a.jpg").exists());
        assertTrue(new File(hidden.getParentFile(), shown + "/a.jpg").exists());
        assertFalse(new File(hidden.getParentFile(), "a.jpg").exists());

        // Into the folder it is in, the photo stays whole; then on to the other folder.
        String other = shown.equals("work") ? "hidden" : "work";
        for (String folder : new String[]{shown, other}) {
            selectFirst(photos);
            photos.getView().findViewById(R.id.moveImagebutton).performClick();
            moveTo(folder);
            // 5 bytes means the file survived whole. Moving a photo into the folder it is already
            // in must not empty or delete it.
            idleUntil(() -> new File(hidden.getParentFile(), folder + "/a.jpg").length() == 5);
            assertEquals(5, new File(hidden.getParentFile(), folder + "/a.jpg").length());
        }
    }

    @Test
    public void deletesOnlyTheLongPressedFolder() throws Exception {
        hideInVault("a.jpg");
        // The folder "work" holds one photo, w.jpg, which the delete must take with it.
        file(new File(hidden.getParentFile(), "work"), "w.jpg");
        PhotoLockFragment photos = openVault();
        GridView folders = photos.getView().findViewById(R.id.gridview_folder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            // Only the tile named "work" is long-pressed.
            if ("work".contentEquals(((TextView) folders.getChildAt(i).findViewById(R.id.folder_name)).getText())) {
                folders.getChildAt(i).performLongClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grid must reload to just a.jpg from "hidden".
        idleUntil(() -> grid(photos).getAdapter().getCount() == 1 && ((Image) grid(photos).getAdapter().getItem(0)).getFilename().equals("a.jpg"));
        assertFalse(new File(hidden.getParentFile(), "work").exists());
        assertTrue(new File(hidden, "a.jpg").exists());
        assertEquals("a.jpg", ((Image) grid(photos).getAdapter().getItem(0)).getFilename());
    }

    /** A photo chosen before a sort is the one unhidden after it. */
    @Test
    public void sortsByTheFilesDatesAndShowsACameraPhotoAtOnce() throws Exception {
        FakeMediaStore.register();
        hideInVault("b.jpg", "a.jpg", "c.jpg");
        // a is oldest and c newest. Hiding them in the order b, a, c keeps the insertion order
        // from matching either sort.
        new File(hidden, "a.jpg").setLastModified(1_000_000_000_000L);
        new File(hidden, "b.jpg").setLastModified(1_100_000_000_000L);
        new File(hidden, "c.jpg").setLastModified(1_200_000_000_000L);
        PhotoLockFragment photos = openVault();
        // Sorting by name puts a.jpg first, so it is the one selected.
        photos.getActivity().onOptionsItemSelected(new RoboMenuItem(R.id.action_name));
        selectFirst(photos);
        photos.getActivity().onOptionsItemSelected(new RoboMenuItem(R.id.action_date));
        GridView grid = grid(photos);
        String order = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            order += ((Image) grid.getAdapter().getItem(i)).getFilename();
        }
        // Newest first. a.jpg ends up last but stays selected.
        assertEquals("c.jpgb.jpga.jpg", order);
        photos.getView().findViewById(R.id.unlockImagebutton).performClick();
        idleUntil(() -> grid(photos).getAdapter().getCount() == 2);
        assertTrue(new File(camera, "a.jpg").exists());
        assertTrue(new File(hidden, "b.jpg").exists() && new File(hidden, "c.jpg").exists());

        photos.getView().findViewById(R.id.fab_camera).performClick();
        // The camera writes into the open folder, and the grid shows the new photo without
        // reopening.
        cameraRecords(photos.getActivity(), hidden.getPath());
        idleUntil(() -> grid(photos).getAdapter().getCount() == 3);
        assertEquals(3, grid(photos).getAdapter().getCount());
    }

    /** Picks the folder in the move dialog, then Move. */
    static void moveTo(String folder) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView folders = folderRows(dialog);
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (folder.equals(folderName(folders, i))) {
                // Every row whose name matches is tapped before Move.
                folders.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        dialog.findViewById(R.id.alert_btn_ok).performClick();
    }

    /** The move dialog's folder rows, laid out. */
    private static RecyclerView folderRows(Dialog dialog) {
        RecyclerView folders = dialog.findViewById(R.id.rv_folder);
        // The rows are measured with unspecified size and laid out at 320 by 400. Without this, no
        // view holders exist and the lookups return null.
        folders.measure(0, 0);
        folders.layout(0, 0, 320, 400);
        return folders;
    }

    private static String folderName(RecyclerView folders, int row) {
        return ((TextView) folders.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_value)).getText().toString();
    }

    private FullScreenImage viewerOnFirst() throws Exception {
        PhotoLockFragment photos = openVault();
        grid(photos).getChildAt(0).performClick();
        Intent open = shadowOf(photos.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(FullScreenImage.class, open).setup().get();
    }

    @Test
    public void opensTheFullScreenViewerOnThePhotoTapped() throws Exception {
        hideInVault("a.jpg");
        FullScreenImage viewer = viewerOnFirst();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("a.jpg", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_filename)).getText().toString());
    }

    @Test
    public void renamesAPhotoInTheViewerThenSharesAndDeletesItUnderItsNewName() throws Exception {
        hideInVault("a.jpg");
        FullScreenImage viewer = viewerOnFirst();
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.getChildAt(0).findViewById(R.id.ivrename).performClick();
        // OK with the name left unchanged keeps the file whole: still 5 bytes.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        assertEquals(5, new File(hidden, "a.jpg").length());
        pager.getChildAt(0).findViewById(R.id.ivrename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_file)).setText("beach");
        rename.findViewById(R.id.alert_btn_ok).performClick();
        assertTrue(new File(hidden, "beach.jpg").exists());
        assertFalse(new File(hidden, "a.jpg").exists());
        // The original path moves with the new name.
        assertEquals(new File(camera, "a.jpg").getPath(), db(app).originalPath("beach.jpg"));

        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).findViewById(R.id.ivshare).performClick();
        // Sharing goes through a chooser; the share intent itself is inside it.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("beach.jpg", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        pager.getChildAt(0).findViewById(R.id.ivdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(hidden, "beach.jpg").exists());
        // Deleting also clears the record.
        assertEquals("", db(app).originalPath("beach.jpg"));
    }

    @Test
    public void backsUpAndRestoresTheVault() throws Exception {
        // The backup root is set before the vault opens.
        Constant.BackupPath = new File(ext, ".Imageapplocker").getPath();
        hideInVault("a.jpg");
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        vault.displayview(4);
        // Cancel in this dialog restores. With nothing backed up yet, the restore fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_cancel).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Restore Failed", ShadowToast.getTextOfLatestToast());
        vault.displayview(4);
        // OK backs up. The restore below must bring a.jpg back from there after it is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        idleUntil(() -> new File(Constant.BackupPath, "Images/hidden/a.jpg").exists());
        new File(hidden, "a.jpg").delete();
        vault.displayview(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_cancel).performClick();
        idleUntil(() -> new File(hidden, "a.jpg").exists());
        assertTrue(new File(hidden, "a.jpg").exists());
    }

    @Test
    public void vaultSettingsBackUpTheSavedStorageAndChooseTheVaultFolder() throws Exception {
        hideInVault("a.jpg");
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        Constant.strStoragePath = "";
        vault.displayview(8);
        shadowOf(Looper.getMainLooper()).idle();
        vault.findViewById(R.id.laout_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        idleUntil(() -> new File(ext, ".Imageapplocker/Images/hidden/a.jpg").exists());
        assertTrue(new File(ext, ".Imageapplocker/Images/hidden/a.jpg").exists());

        // The cache volume is reported unmounted before the chooser opens. Row 0 must then be the
        // phone's own storage.
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_UNMOUNTED);
        vault.findViewById(R.id.lout_storage).performClick();
        RecyclerView volumes = ShadowDialog.getLatestDialog().findViewById(R.id.rv_storage);
        volumes.measure(0, 0);
        volumes.layout(0, 0, 320, 400);
        View phone = volumes.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) phone.findViewById(R.id.tv_value)).getText().toString().startsWith("Internal Storage [Phone]"));
        phone.performClick();
        // Choosing the phone stores .Vault_Hidden at the storage root as the vault folder.
        assertEquals(new File(ext, ".Vault_Hidden").getPath(), new PreferenceUtils(app).getString(R.string.pref_def_storage_path));
    }
}
