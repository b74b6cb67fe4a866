package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.app.applocker.R;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.widget.PatternView;

import java.util.List;

/**
 * The vault's unlock screen for login_type 1: the saved pattern opens the vault; a wrong one is
 * shown in red and cleared.
 */
public class ConfirmPatternActivity extends Activity implements PatternView.OnPatternListener {

    /**
     * How long, in milliseconds, a wrong pattern stays shown in red before it clears.
     */
    private static final long PATTERN_DELAY = 600;

    private PatternView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault_pattern);
        ((TextView) findViewById(R.id.tv_pattern_title)).setText("Draw your pattern");
        patternView = (PatternView) findViewById(R.id.patternView);
        patternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (patternView.getPatternString().equals(Utils.getFromUserDefaults(this, "valid_pattern"))) {
            // The vault opens for a result, so its OK can close this screen too; see
            // onActivityResult.
            startActivityForResult(new Intent(this, MainActivity.class), 1);
        } else {
            Toast.makeText(this, "Wrong pattern", Toast.LENGTH_SHORT).show();
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            patternView.clearPattern(PATTERN_DELAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the vault's OK closes this screen. Leaving the vault any other way returns to the
        // pattern.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPatternStart() {
        // A new stroke cancels any pending clear and drops the red of the last wrong try.
        patternView.cancelClearDelay();
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }
}
