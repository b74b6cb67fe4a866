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
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.videolock.activity.ChooseVideos;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    private final File hidden = new File(Environment.getExternalStorageDirectory(), ".Vault_Hidden/Videos/hidden");
    private VideoLockFragment videos;

    @Before
    public void openTheVideoVault() throws Exception {
        PhotoVaultTest.mountStorage(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        new PreferenceUtils(app).put(R.string.pref_key_guide_video, true).apply();
    }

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
        VideoMainActivity vault = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        videos = (VideoLockFragment) vault.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        final GridView grid = videos.getView().findViewById(R.id.gridview);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        return grid;
    }

    /** The grid shows each video's name without its extension. */
    private int indexOf(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.replace(".mp4", "").contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void hidesTwoVideos() throws Exception {
        VideoMainActivity vault = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        idleUntil(() -> ChooseVideos.folderPath.equals(hidden.getPath() + "/"));
        FakeMediaStore media = FakeMediaStore.register();
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(movies, "a.mp4").getPath());
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(movies, "b.mp4").getPath());
        final ChooseVideos choose = Robolectric.buildActivity(ChooseVideos.class).setup().get();
        GridView grid = choose.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        choose.findViewById(R.id.lockImagebutton).performClick();
        idleUntil(choose::isFinishing);
        assertTrue(new File(hidden, "a.mp4").exists() && new File(hidden, "b.mp4").exists());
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
        Intent intent = shadowOf(videos.getActivity()).getNextStartedActivity();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, player.viewPager.getCurrentItem());
        return player;
    }

    /** The page the player shows. */
    private View page(VideoViewActivity player) {
        for (Fragment page : player.getSupportFragmentManager().getFragments()) {
            if (page.isAdded() && page.getArguments().getInt("pos") == player.viewPager.getCurrentItem()) {
                return page.getView();
            }
        }
        return null;
    }

    private static String title(View page) {
        ViewGroup controller = page.findViewById(R.id.media_controller);
        return ((TextView) controller.getChildAt(0)).getText().toString();
    }

    @Test
    public void playsTheSecondVideoAndDeletesItFromThePlayer() throws Exception {
        GridView grid = vaultWithTwoVideos();
        String second = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText() + ".mp4";
        String first = second.equals("a.mp4") ? "b.mp4" : "a.mp4";
        VideoViewActivity player = play(grid, second);
        View page = page(player);
        assertEquals(second, title(page));

        page.findViewById(R.id.ivdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(hidden, second).exists());
        assertTrue(new File(hidden, first).exists());
        assertEquals("", db().originalPathVideo(second));
        assertEquals(new File(movies, first).getPath(), db().originalPathVideo(first));
        assertEquals(1, player.viewPager.getAdapter().getCount());
    }

    @Test
    public void renamesAVideoInThePlayer() throws Exception {
        VideoViewActivity player = play(vaultWithTwoVideos(), "a.mp4");
        page(player).findViewById(R.id.ivrename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_file)).setText("holiday");
        rename.findViewById(R.id.alert_btn_ok).performClick();
        assertTrue(new File(hidden, "holiday.mp4").exists());
        assertFalse(new File(hidden, "a.mp4").exists());
        assertEquals(new File(movies, "a.mp4").getPath(), db().originalPathVideo("holiday.mp4"));
    }

    @Test
    public void unhidesAVideoBackToItsFolder() throws Exception {
        FakeMediaStore media = FakeMediaStore.register();
        GridView grid = vaultWithTwoVideos();
        grid.getChildAt(indexOf(grid, "a.mp4")).performLongClick();
        videos.getView().findViewById(R.id.unlockImagebutton).performClick();
        idleUntil(() -> "".equals(db().originalPathVideo("a.mp4")));
        assertTrue(new File(movies, "a.mp4").exists());
        assertFalse(new File(hidden, "a.mp4").exists());
        assertTrue(new File(hidden, "b.mp4").exists());
        assertEquals(new File(movies, "a.mp4").getPath(), media.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0));
    }

    @Test
    public void movesAVideoToAnotherFolder() throws Exception {
        GridView grid = vaultWithTwoVideos();
        new File(hidden.getParentFile(), "trips").mkdirs();
        grid.getChildAt(indexOf(grid, "b.mp4")).performLongClick();
        videos.getView().findViewById(R.id.moveImagebutton).performClick();
        PhotoVaultTest.moveTo("trips");
        idleUntil(() -> !new File(hidden, "b.mp4").exists());
        assertTrue(new File(hidden.getParentFile(), "trips/b.mp4").exists());
    }
}
