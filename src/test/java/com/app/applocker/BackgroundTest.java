package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.object.BackgroundData;
import com.app.applocker.applock.photovault.NewActivity1;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.screenlocker.SecurePinScreenLockerActivity;
import com.app.applocker.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DashBoardActivity home;
    private ChangeBackgroundFragment backgrounds;

    /** The vault home's "Lock background" row opens the grid. */
    @Before
    public void openTheBackgroundGrid() {
        // AppDbConnection is a static singleton; clearing it gives each test a fresh connection.
        ReflectionHelpers.setStaticField(AppDbConnection.class, "instance", null);
        home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        tapHomeRow(home, 4);
        shadowOf(Looper.getMainLooper()).idle();
        backgrounds = (ChangeBackgroundFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row of the vault home's menu. */
    static void tapHomeRow(DashBoardActivity home, int row) {
        RecyclerView menu = home.findViewById(R.id.rv_menu);
        menu.measure(0, 0);
        // The menu creates no view holders until measured and laid out. 600 px holds at least five
        // rows.
        menu.layout(0, 0, 320, 600);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private GridView grid() {
        GridView grid = backgrounds.getView().findViewById(R.id.gv_background);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 2000);
        return grid;
    }

    private int paintedColor(Activity lock) {
        BitmapDrawable painted = (BitmapDrawable) lock.findViewById(R.id.lout_main_passcode).getBackground();
        // The pixel at (5, 5) is far enough from the edges to show the background's own colour.
        return painted.getBitmap().getPixel(5, 5);
    }

    @Test
    public void chosenBackgroundIsSavedAndPaintedOnTheLockAndTheScreenLock() {
        GridView grid = grid();
        // Grid position 2 is saved as "2" and maps to background2, whose pixel the lock screens
        // must show.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("2", Utils.getFromUserDefaults(app, "param_valid_doneimage"));
        assertEquals(Utils.getFromUserDefaults(app, "valid_background"), Utils.getFromUserDefaults(app, "PARAM_VALID_SCREENLOCKER"));
        int second = BitmapFactory.decodeResource(app.getResources(), R.drawable.background2).getPixel(5, 5);
        Activity lock = Robolectric.buildActivity(NewActivity1.class).setup().get();
        assertEquals(second, paintedColor(lock));
        Activity screenLock = Robolectric.buildActivity(SecurePinScreenLockerActivity.class,
                new Intent(app, SecurePinScreenLockerActivity.class).putExtra("ACTION", Utility.ACTION_APP_FIRST)).setup().get();
        BitmapDrawable painted = (BitmapDrawable) screenLock.findViewById(R.id.lock_iv_background).getBackground();
        assertEquals(second, painted.getBitmap().getPixel(5, 5));
    }

    @Test
    public void importedPictureJoinsTheGridAndIsSaved() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/sea.jpg");
        picture.getParentFile().mkdirs();
        Bitmap sea = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        sea.eraseColor(Color.rgb(0, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            sea.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        GridView grid = grid();
        // Position 0 opens a chooser, and its first entry sends a pick intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The imported picture takes position 1, behind the import entry at position 0.
        BackgroundData imported = (BackgroundData) grid().getAdapter().getItem(1);
        assertEquals("1", imported.getType());
        assertEquals(Utils.getFromUserDefaults(app, "gallary_image"), imported.getUrl());
        assertEquals("1", Utils.getFromUserDefaults(app, "param_valid_doneimage"));
        assertEquals(imported.getUrl(), Utils.getFromUserDefaults(app, "valid_background"));
        int painted = paintedColor(Robolectric.buildActivity(NewActivity1.class).setup().get());
        // JPEG compression shifts colours slightly, so each channel may be off by up to 8.
        assertEquals(120, Color.green(painted), 8);
        assertEquals(200, Color.blue(painted), 8);
    }
}
