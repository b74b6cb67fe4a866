package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.widget.PatternView;

import java.util.List;

/**
 * Sets the vault's pattern lock: the pattern is drawn twice, then it unlocks the vault
 * (login_type 1).
 */
public class SetPatternActivity extends Activity implements PatternView.OnPatternListener {

    private static final int MIN_PATTERN_LENGTH = 4;

    private PatternView patternView;
    private TextView title;
    /**
     * Holds the first accepted drawing, and stays null while the first pass is awaited.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault_pattern);
        title = (TextView) findViewById(R.id.tv_pattern_title);
        title.setText(R.string.pattern_change_head);
        patternView = (PatternView) findViewById(R.id.patternView);
        patternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        String drawn = patternView.getPatternString();
        if (firstPattern == null) {
            // Length is checked only on the first pass; the confirming pass just has to match it.
            if (drawn.length() < MIN_PATTERN_LENGTH) {
                Toast.makeText(this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
            } else {
                firstPattern = drawn;
                title.setText(R.string.pattern_change_confirm);
            }
            patternView.clearPattern();
        } else if (drawn.equals(firstPattern)) {
            Utils.saveToUserDefaults(this, "valid_pattern", drawn);
            // The pattern and login_type 1 are saved only once both drawings agree.
            Utils.saveIntegerToUserDefaults(this, "login_type", 1);
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            // A mismatch starts over from the first drawing instead of asking again for the
            // confirmation.
            firstPattern = null;
            title.setText(R.string.pattern_change_head);
            patternView.clearPattern();
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }
}
