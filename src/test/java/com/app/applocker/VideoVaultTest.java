package com.app.applocker;

import static com.app.applocker.PhotoVaultTest.file;
import static com.app.applocker.PhotoVaultTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.applocker.applock.object.Image;
import com.app.applocker.applock.utils.Constant;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.videolock.activity.ChooseVideos;
import com.app.applocker.videolock.activity.FullScreenVideos;
import com.app.applocker.videolock.activity.VideoMainActivity;
import com.app.applocker.videolock.activity.VideoViewActivity;
import com.app.applocker.videolock.activity.fragment.VideoLockFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Drives the video vault through its screens, with files under external storage and the media
 * store served by FakeMediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    /**
     * Hidden videos live here; the tests check that files move between this folder and movies.
     */
    private final File hidden = new File(Environment.getExternalStorageDirectory(), ".Vault_Hidden/Videos/hidden");
    private VideoLockFragment videos;

    @Before
    public void openTheVideoVault() throws Exception {
        PhotoVaultTest.mountStorage(app);
        // Granting these three makes permission checks report them granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        new PreferenceUtils(app).put(R.string.pref_key_guide_video, true).apply();
    }

    /**
     * Each call opens a new MediaDB.
     */
    private MediaDB db() {
        MediaDB db = new MediaDB(app);
        db.open();
        return db;
    }

    /** Two videos already in the vault, then the video vault open on them. */
    private GridView vaultWithTwoVideos() throws Exception {
        MediaDB db = db();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            db.insertVideo(name, file(hidden, name).getPath(), new File(movies, name).getPath(), 1);
        }
        db.close();
        // The rows are stored before the vault opens, so its first load lists both videos.
        return grid(Robolectric.buildActivity(VideoMainActivity.class).setup().get(), 2);
    }

    /** The video grid once it lists this many, as the screen lays it out with the ad hidden. */
    private GridView grid(VideoMainActivity vault, int count) throws Exception {
        videos = (VideoLockFragment) vault.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        final GridView grid = videos.getView().findViewById(R.id.gridview);
        // The adapter fills after the screen opens; waiting for the exact count keeps later index
        // lookups valid.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        // A final idle lets the grid lay out its children; the height check shows it has room to
        // show them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getHeight() > 0);
        return grid;
    }

    @Test
    public void dashboardOpensTheVideoVaultWhoseMenuButtonOpensItsDrawer() throws Exception {
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Row 2 of the dashboard is expected to open the video vault.
        BackgroundTest.tapHomeRow(home, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), open.getComponent().getClassName());
        VideoMainActivity vault = Robolectric.buildActivity(VideoMainActivity.class, open).setup().get();
        // Opening the vault creates the hidden folder.
        assertTrue(hidden.isDirectory());

        DrawerLayout drawer = vault.findViewById(R.id.drawerLayout);
        Toolbar toolbar = drawer.findViewById(R.id.toolbar);
        // The drawer's menu button has no id, so every image button on the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in as the screen draws its frames.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Fifty steps of 20 ms give the drawer one second of drawn frames.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            vault.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aRecordedVideoShowsInTheGridAtOnce() throws Exception {
        // The fake media store is registered before the vault opens.
        FakeMediaStore.register();
        vaultWithTwoVideos();
        videos.getView().findViewById(R.id.fab_camera).performClick();
        // The camera's recording is written straight into the hidden folder.
        PhotoVaultTest.cameraRecords(videos.getActivity(), hidden.getPath());
        // The grid reaches three videos without the vault being reopened.
        assertEquals(3, grid((VideoMainActivity) videos.getActivity(), 3).getAdapter().getCount());
    }

    /** The grid shows each video's name without its extension. */
    private int indexOf(GridView grid, String name) {
        // Only laid-out children are searched, so -1 also means the video is not on screen; a
        // child's index equals its position only while the grid shows from the top.
        for (int i = 0; i < grid.getChildCount(); i++) {
            // "a.mp4" is shown as "a".
            if (name.replace(".mp4", "").contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void hidesTwoVideos() throws Exception {
        VideoMainActivity vault = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // The chooser reads this static path, with its trailing slash, as where to hide videos, so
        // the vault must have set it first.
        idleUntil(() -> ChooseVideos.folderPath.equals(hidden.getPath() + "/"));
        // Registered after the vault opens but before the chooser, which lists the two videos from
        // it.
        FakeMediaStore media = FakeMediaStore.register();
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(movies, "a.mp4").getPath());
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(movies, "b.mp4").getPath());
        final ChooseVideos choose = Robolectric.buildActivity(ChooseVideos.class).setup().get();
        GridView grid = choose.findViewById(R.id.gridview);
        // The view is null; position and id select items 0 and 1.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        choose.findViewById(R.id.lockImagebutton).performClick();
        // Hiding is done once the chooser finishes.
        idleUntil(choose::isFinishing);
        assertTrue(new File(hidden, "a.mp4").exists() && new File(hidden, "b.mp4").exists());
        // The original is moved, its media store entry goes, and the database keeps the original
        // path for unhiding.
        assertFalse(new File(movies, "b.mp4").exists());
        assertTrue(media.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
        assertEquals(new File(movies, "b.mp4").getPath(), db().originalPathVideo("b.mp4"));
        assertTrue(VideoLockFragment.isPefresh);
        vault.finish();
    }

    /** Plays the named video: the player opens on its page. */
    private VideoViewActivity play(GridView grid, String name) {
        int index = indexOf(grid, name);
        grid.getChildAt(index).performClick();
        // The grid's click starts the player from the fragment's activity.
        Intent intent = shadowOf(videos.getActivity()).getNextStartedActivity();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player opens on the page matching the tapped index.
        assertEquals(index, player.viewPager.getCurrentItem());
        return player;
    }

    /** The page the player shows. */
    private View page(VideoViewActivity player) {
        for (Fragment page : player.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages added too; the shown one is picked by its "pos"
            // argument, and null comes back when none matches.
            if (page.isAdded() && page.getArguments().getInt("pos") == player.viewPager.getCurrentItem()) {
                return page.getView();
            }
        }
        return null;
    }

    private static String title(View page) {
        ViewGroup controller = page.findViewById(R.id.media_controller);
        // The title is the media controller's first child.
        return ((TextView) controller.getChildAt(0)).getText().toString();
    }

    @Test
    public void playsTheSecondVideoAndDeletesItFromThePlayer() throws Exception {
        GridView grid = vaultWithTwoVideos();
        // The grid's order is read rather than assumed; the first video is whichever one is not
        // second.
        String second = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText() + ".mp4";
        String first = second.equals("a.mp4") ? "b.mp4" : "a.mp4";
        VideoViewActivity player = play(grid, second);
        View page = page(player);
        assertEquals(second, title(page));
        // Volume keys are left to the system.
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        // Deleting asks first; the positive button confirms.
        page.findViewById(R.id.ivdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(hidden, second).exists());
        assertTrue(new File(hidden, first).exists());
        // An empty string means the database has no row for that name.
        assertEquals("", db().originalPathVideo(second));
        assertEquals(new File(movies, first).getPath(), db().originalPathVideo(first));
        // The player drops the deleted page and keeps the other.
        assertEquals(1, player.viewPager.getAdapter().getCount());
    }

    @Test
    public void renamesAVideoInThePlayerThenSharesAndUnhidesItUnderItsNewName() throws Exception {
        FakeMediaStore media = FakeMediaStore.register();
        VideoViewActivity player = play(vaultWithTwoVideos(), "a.mp4");
        page(player).findViewById(R.id.ivrename).performClick();
        // Confirming with the name untouched keeps a.mp4 in place at 5 bytes.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        assertEquals(5, new File(hidden, "a.mp4").length());
        page(player).findViewById(R.id.ivrename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_file)).setText("holiday");
        rename.findViewById(R.id.alert_btn_ok).performClick();
        assertTrue(new File(hidden, "holiday.mp4").exists());
        assertFalse(new File(hidden, "a.mp4").exists());
        // The row follows the new name and keeps the original folder path.
        assertEquals(new File(movies, "a.mp4").getPath(), db().originalPathVideo("holiday.mp4"));

        page(player).findViewById(R.id.ivshare).performClick();
        // Sharing goes through a chooser; the share itself is its EXTRA_INTENT.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("holiday.mp4", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        page(player).findViewById(R.id.unlockImagebutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unhiding puts the file back in movies under its new name, drops its row and adds it to
        // the media store.
        assertTrue(new File(movies, "holiday.mp4").exists());
        assertEquals("", db().originalPathVideo("holiday.mp4"));
        assertEquals(new File(movies, "holiday.mp4").getPath(), media.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0));
    }

    @Test
    public void unhidesAVideoBackToItsFolder() throws Exception {
        FakeMediaStore media = FakeMediaStore.register();
        GridView grid = vaultWithTwoVideos();
        // A long click selects the video for the action buttons.
        grid.getChildAt(indexOf(grid, "a.mp4")).performLongClick();
        videos.getView().findViewById(R.id.unlockImagebutton).performClick();
        // Unhiding finishes in the background; its row being removed marks the end.
        idleUntil(() -> "".equals(db().originalPathVideo("a.mp4")));
        assertTrue(new File(movies, "a.mp4").exists());
        assertFalse(new File(hidden, "a.mp4").exists());
        assertTrue(new File(hidden, "b.mp4").exists());
        assertEquals(new File(movies, "a.mp4").getPath(), media.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0));
    }

    @Test
    public void restoringWithNoBackupTellsItFailed() throws Exception {
        // The backup path points to a folder the test never creates.
        Constant.BackupPath = new File(Environment.getExternalStorageDirectory(), ".Imageapplocker").getPath();
        VideoMainActivity vault = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // Item 4 of the drawer is the restore entry.
        vault.displayview(4);
        // The dialog's cancel button is tapped, and the failure toast is expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_cancel).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Restore Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movesAVideoToAnotherFolder() throws Exception {
        GridView grid = vaultWithTwoVideos();
        // The target must already exist next to the hidden folder to be picked.
        new File(hidden.getParentFile(), "trips").mkdirs();
        grid.getChildAt(indexOf(grid, "b.mp4")).performLongClick();
        videos.getView().findViewById(R.id.moveImagebutton).performClick();
        PhotoVaultTest.moveTo("trips");
        idleUntil(() -> !new File(hidden, "b.mp4").exists());
        assertTrue(new File(hidden.getParentFile(), "trips/b.mp4").exists());
    }

    private static boolean playing(ViewGroup pager, int position) {
        // Each page is found by a tag equal to its position.
        return ((VideoView) pager.findViewWithTag(position).findViewById(R.id.fullScreenVideo)).isPlaying();
    }

    @Test
    public void theFullScreenPlayerPlaysOnlyThePageShown() throws Exception {
        ArrayList<Image> hiddenVideos = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            hiddenVideos.add(new Image(name, file(hidden, name).getPath(), 1, "0", "0"));
        }
        FullScreenVideos player = Robolectric.buildActivity(FullScreenVideos.class,
                new Intent(app, FullScreenVideos.class).putExtra("MediaObjects", hiddenVideos)).setup().get();
        // Idling lets the pager lay out and start the first page.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = player.findViewById(R.id.pager);
        // Only the shown page plays at first.
        assertTrue(pager.getHeight() > 0 && playing(pager, 0) && !playing(pager, 1));

        // Next swipes to the second video: it plays, and the first one pauses.
        player.findViewById(R.id.iv_next).performClick();
        // Idling lets the pager settle on page 1 before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(pager, 1) && !playing(pager, 0) && !playing(pager, 2));
    }
}
