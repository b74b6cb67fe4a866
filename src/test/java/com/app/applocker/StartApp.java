package com.app.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

/**
 * Runs the app from its launcher entry under Robolectric, doing the device's part: it starts each
 * activity the app asks for, with the intent's extras, lets the timers run, and for each screen
 * prints its class and visible texts and saves target/screens/NN-Class.png.
 *
 * Typed input for the screens it reaches: -Dsteps="type:et_password=1234;click:Save;..." where
 * each step types into the view with that id, or clicks the view with that id or text.
 *
 *   mvn -B -q test -Dtest=StartApp -Dsteps="type:et_password=1234;type:et_confirm_password=1234;click:btn_save;type:et_answer=Rex;click:btn_save;click:1;click:2;click:3;click:4;click:="
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        // The device: storage mounted, key clicks that play, and a user who allows what is asked.
        PhotoVaultTest.mountStorage(app);
        // Every media source reports 50 ms, so key click sounds can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The outside mail and banner services, on this machine.
        new LocalServer(8089).start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher entry; the app is expected to have one.
        ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        ActivityInfo info = entry.activityInfo;
        // An alias entry has no class of its own, so the activity it points to is built.
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Activity activity = show(launcher.setClassName(app, target));
        String steps = System.getProperty("steps", "");
        // Without this check an empty property would split into one empty step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("> " + step);
            // The limit of 2 keeps any later ':' in the value.
            String[] kv = step.split(":", 2);
            View view;
            if (kv[0].equals("type")) {
                // Only the first '=' splits, so the typed text may hold '='.
                String[] field = kv[1].split("=", 2);
                ((EditText) activity.findViewById(id(field[0]))).setText(field[1]);
            } else if ((view = find(activity.getWindow().getDecorView(), kv[1])) != null) {
                // A text inside a row: the row takes the tap.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            } else {
                System.out.println("  no view " + kv[1] + " on " + activity.getClass().getSimpleName());
            }
            // Every step, even one that found no view, lets timers run and follows any new screen.
            activity = follow(activity);
        }
    }

    /** Lets the timers run and moves to the activity the app started, if any. */
    private Activity follow(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Starts from the application are read first, then starts from the current activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        // An intent with no component targets another app, so the current screen stays.
        if (next == null || next.getComponent() == null) {
            if (next != null) {
                System.out.println("  leaves the app: " + next);
            }
            return activity;
        }
        return follow(show(next));
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        print(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A bitmap needs at least one pixel on each side, even when the root was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter orders the files, as 01-, 02- and so on.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screens, type.getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A screen that starts another as it opens is passed through at once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null ? show(next) : activity;
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead; fields print in brackets.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + (view instanceof EditText ? "[" + shown + "]" : shown));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private int id(String name) {
        // Keys like "1" or "=" are not id names and get 0, so they are matched by text. An unknown
        // id name also gives 0.
        return name.matches("[a-zA-Z_]\\w*") ? app.getResources().getIdentifier(name, "id", app.getPackageName()) : 0;
    }

    /** The visible view with this id name, or else the visible text view with this text. */
    private View find(View root, String key) {
        // A matching id anywhere under the root wins over any text match.
        View byId = id(key) == 0 ? null : root.findViewById(id(key));
        if (byId != null) {
            return byId;
        }
        // contentEquals compares the text whatever CharSequence type it is.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && key.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
