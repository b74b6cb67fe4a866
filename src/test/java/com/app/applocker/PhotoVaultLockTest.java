package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.applocker.applock.photovault.CheckForPasswordActivity;
import com.app.applocker.applock.photovault.ConfirmActivity;
import com.app.applocker.applock.photovault.ConfirmEmailActivity;
import com.app.applocker.applock.photovault.ConfirmPatternActivity;
import com.app.applocker.applock.photovault.FirstActivity;
import com.app.applocker.applock.photovault.ImageCapture;
import com.app.applocker.applock.photovault.MainActivity;
import com.app.applocker.applock.photovault.NewActivity1;
import com.app.applocker.applock.photovault.PasswordLockActivity;
import com.app.applocker.applock.photovault.SetPatternActivity;
import com.app.applocker.applock.receiver.AddBackgroundData;
import com.app.applocker.applock.receiver.onNotificationReceiver;
import com.app.applocker.applock.utils.DataBaseNew;
import com.app.applocker.applock.utils.MediaDB;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.gesture.lock.ConfirmGesturePstternLock;
import com.app.applocker.gesture.lock.GestureLockActivity;
import com.app.applocker.gesture.lock.SaveGesturePatternLock;
import com.app.applocker.widget.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultLockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void keyClicksPlay() {
        // Every source is a 50 ms clip that prepares at once, so the key click sounds can play to
        // their end and be released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
    }

    /** The next screen of the app the activity started, past permission requests. */
    static Intent nextIntent(Activity activity) {
        // Intents with no component, such as permission requests, are skipped. The result is null
        // once nothing more was started.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static String next(Activity activity) {
        Intent intent = nextIntent(activity);
        // Null means the screen started nothing, so the entry was refused.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void tap(Activity activity, String prefix, String digits) {
        for (char digit : digits.toCharArray()) {
            // Key ids are found by name: prefix "lout_num" and digit '3' look up "lout_num3". An
            // unknown name gives id 0 and a null view.
            activity.findViewById(activity.getResources().getIdentifier(prefix + digit, "id", activity.getPackageName())).performClick();
        }
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 200 rounds. Each sleeps 20 ms for background threads and moves the clock 100 ms,
        // so the wait is about 4 s real and 20 s of clock. A timeout does not fail here; the
        // assertion after it does.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void pinIsSetWithAnEmailAndThenOpensTheVault() {
        List<ShadowMediaPlayer> clicks = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clicks.add(shadow));
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The sequence 1, 3, back, 3, 7, 9 leaves "1379", the PIN checked below.
        tap(first, "lout_num", "13");
        first.findViewById(R.id.lout_numback).performClick();
        tap(first, "lout_num", "379");
        Intent confirm = nextIntent(first);
        Activity confirmPin = Robolectric.buildActivity(ConfirmActivity.class, confirm).setup().get();
        tap(confirmPin, "lout_num", "13");
        confirmPin.findViewById(R.id.lout_numback).performClick();
        tap(confirmPin, "lout_num", "379");
        Intent email = nextIntent(confirmPin);
        Activity setEmail = Robolectric.buildActivity(ConfirmEmailActivity.class, email).setup().get();
        // A cancelled accounts request answers with no results.
        setEmail.onRequestPermissionsResult(1, new String[0], new int[0]);
        ((EditText) setEmail.findViewById(R.id.etConfirmEmail)).setText("me@example.com");
        setEmail.findViewById(R.id.ivNext).performClick();
        assertEquals(MainActivity.class.getName(), next(setEmail));
        assertEquals("1379", Utils.getFromUserDefaults(app, "pin"));
        assertEquals("me@example.com", Utils.getFromUserDefaults(app, "valid_email"));

        // Once a PIN is saved, the first screen leads to the PIN lock instead of the setup.
        Intent unlock = nextIntent(Robolectric.buildActivity(FirstActivity.class).setup().get());
        assertEquals(NewActivity1.class.getName(), unlock.getComponent().getClassName());
        Activity pinLock = Robolectric.buildActivity(NewActivity1.class, unlock).setup().get();
        tap(pinLock, "rel_num", "1379");
        assertEquals(MainActivity.class.getName(), next(pinLock));

        // Each key's click is released once played, and the digits typed stay out of the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 16 players: 6 key presses on each of the two setup screens, counting the back key, plus
        // 4 on the lock.
        assertEquals(16, clicks.size());
        for (ShadowMediaPlayer click : clicks) {
            assertEquals(ShadowMediaPlayer.State.END, click.getState());
        }
        // "13" is what was typed before the back key, so it must not show in any log under this
        // tag.
        for (ShadowLog.LogItem cleared : ShadowLog.getLogsForTag("clear")) {
            assertFalse(cleared.msg.contains("13"));
        }
    }

    @Test
    public void wrongPinIsRefusedAndTheIntruderIsPhotographed() {
        Utils.saveToUserDefaults(app, "pin", "1379");
        // Without the camera permission, a wrong PIN would not lead to the capture screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity pinLock = Robolectric.buildActivity(NewActivity1.class,
                new Intent(app, NewActivity1.class).putExtra("Packagename", app.getPackageName())).setup().get();
        // "1111" differs from the saved "1379" in every digit but the first.
        tap(pinLock, "rel_num", "1111");
        Intent capture = nextIntent(pinLock);
        assertEquals(ImageCapture.class.getName(), capture.getComponent().getClassName());

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at id 0, for the capture screen to find.
        ShadowCamera.addCameraInfo(0, front);
        Activity camera = Robolectric.buildActivity(ImageCapture.class, capture).setup().get();
        // The capture screen finishes itself once the photo is taken and recorded.
        assertTrue(camera.isFinishing());
        MediaDB db = new MediaDB(app);
        db.open();
        assertEquals(app.getPackageName(), db.getHacks().get(0).getApp());
        assertTrue(db.getHacks().get(0).getPath().contains(".hackImages/"));
        db.close();

        // The vault's intruder list shows the photographed attempt above the hidden banner.
        PhotoVaultTest.mountStorage(app);
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        vault.displayview(9);
        shadowOf(Looper.getMainLooper()).idle();
        ListView intruders = vault.findViewById(R.id.list);
        // A height of 0 would mean the list got no room beside the banner. One child means one
        // recorded attempt.
        assertTrue(intruders.getHeight() > 0);
        assertEquals(1, intruders.getChildCount());
    }

    @Test
    public void patternIsSetAndChecked() {
        Activity set = Robolectric.buildActivity(SetPatternActivity.class).setup().get();
        // The same pattern drawn twice sets it and confirms it. login_type is then 1; a password
        // gives 2 and a gesture 3.
        ScreenLockTest.draw((PatternView) set.findViewById(R.id.patternView), 6, 3, 0, 1, 2);
        ScreenLockTest.draw((PatternView) set.findViewById(R.id.patternView), 6, 3, 0, 1, 2);
        assertEquals(1, Utils.getIntegerFromUserDefaults(app, "login_type"));
        assertTrue(set.isFinishing());

        Activity check = Robolectric.buildActivity(ConfirmPatternActivity.class).setup().get();
        // A pattern one cell short of the saved one starts no screen.
        ScreenLockTest.draw((PatternView) check.findViewById(R.id.patternView), 6, 3, 0, 1);
        assertNull(next(check));
        ScreenLockTest.draw((PatternView) check.findViewById(R.id.patternView), 6, 3, 0, 1, 2);
        assertEquals(MainActivity.class.getName(), next(check));
    }

    @Test
    public void passwordIsSetAndChecked() {
        Activity set = Robolectric.buildActivity(PasswordLockActivity.class,
                new Intent(app, PasswordLockActivity.class).putExtra("isFromTab", true)).setup().get();
        ((EditText) set.findViewById(R.id.et_password)).setText("secret");
        ((EditText) set.findViewById(R.id.et_confirm_password)).setText("secret");
        set.findViewById(R.id.btn_save).performClick();
        assertEquals(2, Utils.getIntegerFromUserDefaults(app, "login_type"));

        Activity check = Robolectric.buildActivity(CheckForPasswordActivity.class,
                new Intent(app, CheckForPasswordActivity.class).putExtra("is_frm_login", true)).setup().get();
        ((EditText) check.findViewById(R.id.enterpass)).setText("secrex");
        // No button is pressed: the entered text alone decides. "secrex" differs from "secret"
        // only in its last letter.
        assertNull(next(check));
        ((EditText) check.findViewById(R.id.enterpass)).setText("secret");
        assertEquals(MainActivity.class.getName(), next(check));
    }

    /**
     * Draws a hook, across then down, as a hand does on the screen: never twice the same (wobble).
     * The touches go to the window at the drawing area's place, as laid out with the ad hidden.
     */
    private static void gesture(GestureOverlayView overlay, int wobble) {
        // The overlay must be laid out before its place in the window is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The points reach 220 px down the overlay, so a shorter overlay would lose the end of the
        // stroke.
        assertTrue(overlay.getHeight() > 200);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        View window = overlay.getRootView();
        long time = SystemClock.uptimeMillis();
        // Across from (40, 40) to (200, 60), then down to (220, 220).
        float[][] points = {{40, 40}, {80, 45}, {120, 50}, {160, 55}, {200, 60}, {205, 100}, {210, 140}, {215, 180}, {220, 220}};
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + points[0][0], at[1] + points[0][1], 0));
        for (float[] point : points) {
            time += 20;
            // Each point moves right by wobble and up by wobble. With wobble 3, (80, 45) becomes
            // (83, 42).
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, at[0] + point[0] + wobble, at[1] + point[1] - wobble, 0));
        }
        // The stroke is lifted at the last unshifted point.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, at[0] + 220, at[1] + 220, 0));
        // One second lets the overlay finish the gesture and report it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pictures are decoded for real here, so a background that is none reads as none. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gestureIsSetConfirmedAndChecked() {
        Activity save = Robolectric.buildActivity(SaveGesturePatternLock.class).setup().get();
        gesture((GestureOverlayView) save.findViewById(R.id.savegestures), 0);
        save.findViewById(R.id.continues).performClick();
        // Taken raw: the save screen asks for no permission first.
        Intent confirm = shadowOf(save).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(ConfirmGesturePstternLock.class, confirm).setup().get();
        // A slightly different hook still has to match the saved one.
        gesture((GestureOverlayView) again.findViewById(R.id.savegestures), 3);
        again.findViewById(R.id.continues).performClick();
        assertTrue(again.isFinishing());
        assertEquals(3, Utils.getIntegerFromUserDefaults(app, "login_type"));

        // A tap that never moves is no gesture: Confirm keeps the saved one.
        Activity redo = Robolectric.buildActivity(SaveGesturePatternLock.class).setup().get();
        View overlay = redo.findViewById(R.id.savegestures);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        overlay.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50, 0));
        overlay.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50, 0));
        redo.findViewById(R.id.continues).performClick();
        assertNull(shadowOf(redo).getNextStartedActivity());

        // A stored background that is no picture leaves the lock usable.
        Utils.saveToUserDefaults(app, "valid_background", "%%%");
        // With login_type 3, the first screen leads to the gesture lock.
        Intent unlock = nextIntent(Robolectric.buildActivity(FirstActivity.class).setup().get());
        Activity lock = Robolectric.buildActivity(GestureLockActivity.class, unlock).setup().get();
        gesture((GestureOverlayView) lock.findViewById(R.id.gestures), 5);
        assertEquals(MainActivity.class.getName(), next(lock));
    }

    @Test
    public void newThemeReminderIsScheduledAndPostedOnlyWhileTheAppIsNotOnTop() throws Exception {
        // Opening the first screen schedules the reminder alarm.
        Robolectric.buildActivity(FirstActivity.class).setup();
        PendingIntent reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The alarm aimed at the reminder receiver is kept. If none is scheduled, reminder
            // stays null and send throws.
            if (onNotificationReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                reminder = alarm.operation;
            }
        }
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The app's own screen on top must keep the reminder from posting.
        top.topActivity = new ComponentName(app, FirstActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        reminder.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // 3584 is the id the reminder posts under, as the final assertion shows.
        assertNull(shadowOf(notifications).getNotification(3584));

        // An empty task list counts as the app not being on top.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        reminder.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Try With New Theme", shadowOf(shadowOf(notifications).getNotification(3584)).getContentText());
    }

    /** The mail service, which takes the secret over HTTPS only, mails the PIN or the password. */
    @Test
    public void forgotPasswordMailReachesTheMailService() throws Exception {
        // Both tests use port 8089. It is stopped in finally so the next test can bind it.
        LocalServer server = new LocalServer(8089).start();
        try {
            Utils.saveToUserDefaults(app, "pin", "1379");
            Utils.saveToUserDefaults(app, "valid_password", "secret");
            Utils.saveToUserDefaults(app, "valid_email", "me@example.com");
            // Each lock screen's popup has its own forgot-password entry.
            for (Class<? extends Activity> lock : Arrays.asList(NewActivity1.class, CheckForPasswordActivity.class)) {
                Activity shown = Robolectric.buildActivity(lock).setup().get();
                shown.findViewById(R.id.ivpopup).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_keyword));
            }
            // Mails are sent off the main thread, so the wait ends only when both have arrived.
            idleUntil(() -> server.sentMails().size() == 2);
            assertEquals("me@example.com", server.sentMails().get(0).to);
            // One mail carries the PIN and the other the password, never both in one.
            assertEquals(1, server.sentMails().stream().filter(mail -> mail.body.contains("1379")).count());
            assertEquals(1, server.sentMails().stream().filter(mail -> mail.body.contains("secret")).count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void bannersOfOtherAppsAreFetchedForTheLockScreens() throws Exception {
        LocalServer server = new LocalServer(8089).start();
        // The icon points at a file the server does not have, so the banner must show without its
        // picture.
        server.setBanners("{\"data\":[{\"id\":\"com.example.chat\",\"title\":\"Chat\",\"icon\":\"http://localhost:8089/none.png\",\"description\":\"Chat's app\"}]}");
        try {
            // The receiver is called directly; no broadcast is sent.
            new AddBackgroundData().onReceive(app, new Intent());
            final DataBaseNew banners = new DataBaseNew(app);
            banners.open();
            idleUntil(() -> banners.getBannerAddData().getCount() > 0);
            android.database.Cursor row = banners.getBannerAddData();
            row.moveToFirst();
            assertEquals("com.example.chat", row.getString(1));
            // The apostrophe is stored as '^': "Chat's app" reads back as "Chat^s app".
            assertEquals("Chat^s app", row.getString(4));
            banners.close();

            Utils.saveToUserDefaults(app, "pin", "1379");
            for (Class<? extends Activity> lock : Arrays.asList(NewActivity1.class, CheckForPasswordActivity.class, GestureLockActivity.class)) {
                Activity shown = Robolectric.buildActivity(lock).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The failure message names the lock screen whose banner got no room.
                assertTrue(lock.getSimpleName(), shown.findViewById(R.id.lay_banner).getHeight() > 0);
                assertEquals("Chat", ((TextView) shown.findViewById(R.id.tvappname)).getText().toString());
            }
        } finally {
            server.stop();
        }
    }
}
