package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import java.util.Arrays;
import java.util.List;

/**
 * The app locker's settings: the options the lock screens read, a change of the app lock's secret,
 * and the way to dial launch.
 */
public class ApplockSettingsActivity extends BaseActivityNew {

    private PreferenceUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // frameLayout is set in the base onCreate, so this inflate has to come after
        // super.onCreate.
        getLayoutInflater().inflate(R.layout.activity_applock_settings, frameLayout);
        tvTitle.setText("Settings");
        prefs = new PreferenceUtils(this);
        // Each switch is bound to the preference key that sits next to it.
        bind(R.id.sw_notify_install, R.string.pref_key_notify_new_install);
        bind(R.id.sw_fingerprint, R.string.pref_finger_lock);
        bind(R.id.sw_vibrate, R.string.pref_key_vibrate);
        bind(R.id.sw_pattern_stealth, R.string.pref_key_pattern_stealth);
        bind(R.id.sw_error_stealth, R.string.pref_key_pattern_error_stealth);
        bind(R.id.sw_switch_buttons, R.string.pref_key_switch_buttons);

        // The order must match the spinner's entries, because the selected position picks the
        // saved value from this list.
        final List<String> orientations = Arrays.asList(getString(R.string.pref_val_orientation_portrait),
                getString(R.string.pref_val_orientation_landscape), getString(R.string.pref_val_orientation_auto_rotate));
        Spinner orientation = (Spinner) findViewById(R.id.sp_orientation);
        // indexOf gives -1 when nothing is saved or the saved value is not in the list; the clamp
        // then shows the first entry, portrait.
        orientation.setSelection(Math.max(0, orientations.indexOf(prefs.getString(R.string.pref_key_orientation))));
        // A Spinner also reports its first selection after layout, so opening the screen saves the
        // shown value even if nothing was saved before.
        orientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefs.put(R.string.pref_key_orientation, orientations.get(position)).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        EditText message = (EditText) findViewById(R.id.et_lock_message);
        // The saved text is set before the watcher is added, so loading it does not write it back.
        message.setText(prefs.getString(R.string.pref_key_lock_message, ""));
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke is saved; clearing the box saves "".
                prefs.put(R.string.pref_key_lock_message, s.toString()).apply();
            }
        });

        findViewById(R.id.btn_change_secret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplockSettingsActivity.this, SecureApplicationActivity.class);
                // This mode replaces the secret and then just closes; the first-run setup flow is
                // not started.
                intent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_dial_launch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ApplockSettingsActivity.this, MagicActivity.class));
            }
        });
    }

    /** The switch shows the saved flag and saves each change of it. */
    private void bind(int switchId, final int keyRes) {
        SwitchCompat option = (SwitchCompat) findViewById(switchId);
        // A key that was never saved reads as off, and the state is set before the listener so
        // that restoring it writes nothing.
        option.setChecked(prefs.getBoolean(keyRes, false));
        option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.put(keyRes, checked).apply();
            }
        });
    }
}
