package com.app.applocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.applocker.R;

/**
 * The number pad of the PIN locks: digits 1 to 9, then back, 0 and OK (back and OK change places
 * with switch buttons). It keeps the digits entered and tells its listener of every key.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Nothing is called while no listener is set.
     */
    public interface OnNumberListener {
        /**
         * Called on the first touch of an entry, before any key; called again only after
         * clearPassword.
         */
        void onStart();

        /** Called after each digit with the whole entry so far. */
        void onNumberButton(String currentPassword);

        void onOkButton();

        /**
         * Only OK and back report long presses; on a digit, a long press ends as an ordinary
         * click.
         */
        void onOkButtonLong();

        /** Called after the last digit was removed. */
        void onBackButton();

        /** Called after the whole entry was removed. */
        void onBackButtonLong();
    }

    private static final String BACK = "DEL";
    private static final String OK = "OK";

    /**
     * Indexed by digit, so digits[7] is the 7 key.
     */
    private final Button[] digits = new Button[10];
    private final Button back;
    private final Button ok;
    private final LinearLayout lastRow;
    private OnNumberListener listener;
    /**
     * The digits build up as text, with no length limit here.
     */
    private String password = "";
    private boolean tactileFeedback;
    private boolean started;
    private float fingerDistance;
    private float lastX, lastY;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Builds rows 1-2-3, 4-5-6 and 7-8-9 from row * 3 + col; for example, row 2, col 1 gives
        // 7.
        for (int row = 0; row < 3; row++) {
            LinearLayout line = row();
            for (int col = 1; col <= 3; col++) {
                digits[row * 3 + col] = key(line, String.valueOf(row * 3 + col));
            }
        }
        lastRow = row();
        back = key(lastRow, BACK);
        digits[0] = key(lastRow, "0");
        ok = key(lastRow, OK);
    }

    private LinearLayout row() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    private Button key(LinearLayout line, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextSize(24);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundResource(R.drawable.lock_password_num_button);
        // Keys are 72 dp; for example, density 2 gives 144 px keys with 18 px margins.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        line.addView(button, params);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        return button;
    }

    public void setListener(OnNumberListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void clearPassword() {
        password = "";
        // Resetting started lets the next touch begin a new entry and fire onStart.
        started = false;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Puts OK on the left of 0 and back on its right. */
    public void setSwitchButtons(boolean switchButtons) {
        // Both keys are removed first, so they go back as the first and last keys of the row,
        // around 0.
        lastRow.removeView(back);
        lastRow.removeView(ok);
        lastRow.addView(switchButtons ? ok : back, 0);
        lastRow.addView(switchButtons ? back : ok);
    }

    public void setButtonBackgrounds(int drawableRes) {
        // After the constructor, digits holds all ten keys.
        for (Button digit : digits) {
            digit.setBackgroundResource(drawableRes);
        }
        back.setBackgroundResource(drawableRes);
        ok.setBackgroundResource(drawableRes);
    }

    public void setOkButtonVisibility(int visibility) {
        ok.setVisibility(visibility);
    }

    /** How far, in pixels, the finger has moved over the pad since the entry began. */
    public float getFingerDistance() {
        return fingerDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // onStart fires once per entry; later touches only add distance.
            if (!started) {
                started = true;
                fingerDistance = 0;
                if (listener != null) {
                    listener.onStart();
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Each move adds the straight line from the last point; for example, a move of (3, 4)
            // adds 5 px.
            fingerDistance += Math.hypot(event.getX() - lastX, event.getY() - lastY);
        }
        // Recorded on every event, so the first move after a down is measured from the down point.
        lastX = event.getX();
        lastY = event.getY();
        // false leaves every touch to the keys; the pad only watches.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Feedback comes before the listener check, so keys respond even with no listener.
        if (tactileFeedback) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // Without a listener, a key changes nothing, not even the entry.
        if (listener == null) {
            return;
        }
        if (view == ok) {
            listener.onOkButton();
        } else if (view == back) {
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
            }
            // Back on an empty entry still calls onBackButton.
            listener.onBackButton();
        } else {
            // Any other view is a digit key, and its label is the digit.
            password += ((Button) view).getText();
            listener.onNumberButton(password);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener == null) {
            // false lets the press end as a normal click.
            return false;
        }
        if (view == ok) {
            listener.onOkButtonLong();
            return true;
        }
        if (view == back) {
            password = "";
            listener.onBackButtonLong();
            return true;
        }
        // A digit's long press is not consumed, so the digit is entered on release.
        return false;
    }
}
