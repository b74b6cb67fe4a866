package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.applocker.utils.PreferenceUtils;

import java.math.BigDecimal;

/**
 * The calculator the app shows to everyone. It adds, subtracts, multiplies and divides; "=" on a
 * typed number that is the vault password opens the vault home instead.
 */
public class CalcActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each of these keys must exist in the layout. The operators are told apart by their label, so
     * the labels must read "+", "−", "×" and "÷", and the dot key must read ".".
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_dot, R.id.btn_add,
            R.id.btn_sub, R.id.btn_mul, R.id.btn_div, R.id.btn_equal, R.id.btn_clear};

    private TextView display;
    /** The number being typed, or the last result. */
    private String entry = "";
    private double accumulator;
    /** The pending operation's key, or null. */
    private String operation;
    /** True right after an operation or a result, so the next digit starts a new number. */
    private boolean startNew = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc);
        display = (TextView) findViewById(R.id.tv_display);
        for (int key : KEYS) {
            findViewById(key).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The button's label is both the digit that gets appended and the operator that gets
        // stored.
        String key = ((Button) view).getText().toString();
        int id = view.getId();
        if (id == R.id.btn_clear) {
            entry = "";
            operation = null;
            startNew = true;
            display.setText("0");
        } else if (id == R.id.btn_equal) {
            String password = new PreferenceUtils(this).getString(R.string.pref_calc_password);
            // The vault opens only for a number typed since the last operator, with nothing
            // pending. "1234 =" matches a password of "1234", but "12+34 =" does not. With no
            // password saved, equals(null) is false.
            if (operation == null && !startNew && entry.equals(password)) {
                // The entry is cleared first, so coming back to the calculator shows 0 rather than
                // the password.
                entry = "";
                startNew = true;
                display.setText("0");
                Intent intent = new Intent(this, DashBoardActivity.class);
                // This keeps the calculator's onUserLeaveHint from firing when the vault opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            } else if (operation != null && !startNew) {
                show(apply(accumulator, operation, parse(entry)));
                operation = null;
            }
        } else if (id == R.id.btn_add || id == R.id.btn_sub || id == R.id.btn_mul || id == R.id.btn_div) {
            // Chained operations: "2 + 3 +" shows 5, and 5 becomes the left operand.
            if (operation != null && !startNew) {
                show(apply(accumulator, operation, parse(entry)));
            }
            // Pressing a second operator in a row only replaces the operation. After an Error,
            // entry is "", so the accumulator restarts at 0.
            accumulator = parse(entry);
            operation = key;
            startNew = true;
        } else {
            if (startNew) {
                entry = "";
                startNew = false;
            }
            // A second "." in one number is ignored.
            if (!(key.equals(".") && entry.contains("."))) {
                entry += key;
            }
            display.setText(entry);
        }
    }

    private static double parse(String text) {
        // An empty entry or a lone "." counts as 0, and "3." parses as 3.
        return text.isEmpty() || text.equals(".") ? 0 : Double.parseDouble(text);
    }

    private static double apply(double left, String operation, double right) {
        switch (operation) {
            case "+":
                return left + right;
            case "−":
                return left - right;
            case "×":
                return left * right;
            default:
                // "÷", and any other label, divides. x/0 gives infinity and 0/0 gives NaN, which
                // show() turns into Error.
                return left / right;
        }
    }

    /** Shows a result without a trailing ".0"; a division by zero shows "Error". */
    private void show(double result) {
        startNew = true;
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            entry = "";
            display.setText("Error");
        } else {
            // The double's exact binary value is rounded to 10 places, then trailing zeros are
            // stripped. 0.1+0.2 becomes "0.3", and toPlainString shows 10 as "10" instead of
            // "1E+1".
            entry = new BigDecimal(result).setScale(10, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
            display.setText(entry);
        }
    }
}
