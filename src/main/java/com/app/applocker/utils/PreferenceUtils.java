/*
 * Wraps the private "pref_applocker" preference file with accessors keyed by string resource ids,
 * resolving each id to its key text through the context before reading or writing. Writes share
 * one lazily created editor: put and putString stage values on it, and apply() pushes them and
 * drops the editor so the next write starts a fresh batch. On top of these accessors the class
 * works out the active app-lock and screen-lock types and their stored secrets. Static helpers
 * inspect external storage volumes and list the roots of mounted cards.
 */
package com.app.applocker.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.app.AppCompatActivity;

import com.app.applocker.R;

import java.io.File;
import java.util.ArrayList;

public class PreferenceUtils {

	public static final String PREF_APPLOCKER = "pref_applocker";

	private Context mContext;
	private SharedPreferences mPrefs;
	/**
	 * Shared by every put method until apply() clears it, so values staged by different callers
	 * land in the same batch.
	 */
	private Editor mEditor;

    public PreferenceUtils(Context ctx) {
        mContext = ctx;
        mPrefs = mContext.getSharedPreferences( PREF_APPLOCKER,
                Context.MODE_PRIVATE);
    }

	/**
	 * Created on first use so successive puts accumulate on one editor instead of each starting
	 * its own.
	 */
	public Editor editor() {
		if (mEditor == null)
			mEditor = mPrefs.edit();
		return mEditor;
	}

	public String getString(int keyResId) {
		return mPrefs.getString(mContext.getString(keyResId), null);
	}

    /**
     * The second argument is a resource id whose text is returned only when the key is absent;
     * e.g. an unwritten lock-type key yields the text of pref_val_lock_type_password.
     */
    public String getString(int keyResId, int defaultValue) {
        final String key = mContext.getString(keyResId);
        return mPrefs.contains(key) ? mPrefs.getString(key, null) : mContext
                .getString(defaultValue);
    }

	/**
	 * The second resource id is resolved to its text and staged as the value; nothing persists
	 * until the editor is applied or committed.
	 */
	public Editor putString(int keyResId, int defValResId) {
		Editor e = editor();
		e.putString(mContext.getString(keyResId),
				mContext.getString(defValResId));
		return e;
	}

	public Editor putString(int keyResId, String defaultValue) {
		Editor e = editor();
		e.putString(mContext.getString(keyResId), defaultValue);
		return e;
	}

	/**
	 * Dispatches on the runtime type of value; only String, Integer, Boolean, Float and Long are
	 * accepted, and anything else, including null (which fails every instanceof), throws
	 * IllegalArgumentException.
	 */
	public Editor put(int keyResId, Object value) {
		final String key = mContext.getString(keyResId);
		if(key == null) {
			throw new IllegalArgumentException("No resource matched key resource id");
		}
		final Editor et = editor();
		if(value instanceof String) {
			et.putString(key, (String) value);
		} else if(value instanceof Integer) {
			et.putInt(key, (Integer) value);
		} else if(value instanceof Boolean) {
			et.putBoolean(key, (Boolean) value);
		} else if(value instanceof Float) {
			et.putFloat(key, (Float) value);
		} else if(value instanceof Long) {
			et.putLong(key, (Long) value);
		}else {
			throw new IllegalArgumentException("Unknown data type");
		}
		return et;
	}

	public String getString(int keyResId, String otherwise) {
		return mPrefs.getString(mContext.getString(keyResId), otherwise);
	}

	/**
	 * Any failure yields null: a missing key gives parseInt(null), which throws
	 * NumberFormatException, as does non-numeric text, and a non-string stored value makes
	 * getString throw ClassCastException.
	 */
	public Integer parseInt(int keyResId) {
		try {
			return Integer.parseInt(getString(keyResId));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * defaultValue is a resource id whose text is parsed as the fallback; e.g. a stored "abc"
	 * falls back to that text, and a non-numeric resource lets NumberFormatException escape.
	 */
	public Integer parseInt(int keyResId, int defaultValue) {
		final Integer integer = parseInt(keyResId);
		if (integer == null) {
			return Integer.parseInt(mContext.getString(defaultValue));
		} else {
			return integer;
		}

	}

	/**
	 * A stored 0 cannot be told apart from an absent key, so both give otherwise; e.g. a stored 0
	 * with otherwise 5 returns 5.
	 */
	public long getLong(int resId, long otherwise) {
		final long some = getLongOrNull(resId);
		if (some == 0)
			return otherwise;
		else
			return some;
	}

	private long getLongOrNull(int resId) {
		final String key = mContext.getString(resId);
		if (mPrefs.contains(key)) {
			return mPrefs.getLong(key, 0);
		} else {
			return 0;
		}
	}

    /**
     * Unlike getLong and getInteger, absence is signalled by null here, so a stored false is kept
     * and only a missing key falls back to defaultValue.
     */
    public boolean getBoolean(int keyResId, Boolean defaultValue) {
        final Boolean aBoolean = getBooleanOrNull(keyResId);
        if (aBoolean == null) {
            return defaultValue;
        } else {
            return aBoolean;
        }
    }

    private Boolean getBooleanOrNull(int keyResId) {
        final String key = mContext.getString(keyResId);
        if (mPrefs.contains(key)) {
            return mPrefs.getBoolean(key, false);
        } else {
            return null;
        }
    }

	/**
	 * Same zero-as-missing rule as getLong: a stored 0 returns otherwise.
	 */
	public int getInteger(int resId, int otherwise) {
		final int some = getIntegerOrNull(resId);
		if (some == 0) {
			return otherwise;
		} else {
			return some;
		}
	}

	private int getIntegerOrNull(int resId) {
		final String key = mContext.getString(resId);
		if (mPrefs.contains(key)) {
			return mPrefs.getInt(key, 0);
		} else {
			return 0;
		}
	}

	/**
	 * Clearing the field makes the next put create a new editor; calling this with nothing staged
	 * still creates and applies an empty editor.
	 */
	public void apply() {
		apply(editor());
		mEditor = null;
	}

	@SuppressLint("NewApi")
	public final static void apply(Editor editor) {
		if (VERSION.SDK_INT < 9) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/**
	 * Checks if the password is empty
	 * 
	 * @return true if password is empty, false otherwise
	 */
	public boolean isCurrentPasswordEmpty() {
		// Also true when the lock type is unknown (0), because getCurrentPassword then returns "".
		String password = getCurrentPassword();
		return password == null || password.isEmpty();
	}
    public boolean isCurrentScreenPasswordEmpty() {
        // For the swipe type (6) the password is the fixed text "1", so this returns false even
        // when nothing is stored.
        String password = getCurrentScreenPassword();
        return password == null || password.isEmpty();
    }

    /**
     * Get the application's preference object.
     *
     * @param ctx The context to retrieve the preference's instance from.
     * @return The preference's instance from {@code ctx}.
     */
    public static final SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_APPLOCKER, Context.MODE_PRIVATE);
    }

    /**
     * Get the current password, populated from the current passcode type
     *
     * @return The current password
     */
    public String getCurrentPassword() {
        // An unrecognised lock type leaves "", while a recognised type whose key was never written
        // yields null from getString.
        String pass = "";
        switch (getCurrentLockTypeInt()) {
            case 1:
                pass = getString(R.string.pref_key_password);
                break;
            case 2:
                pass = getString(R.string.pref_key_pattern);
                break;
        }
        return pass;
    }
    public String getCurrentScreenPassword() {
        String pass = "";
        switch (getCurrentScreenLockTypeInt()) {
            case 4:
                pass = getString(R.string.pref_key_password_screenlocker);
                break;
            case 5:
                pass = getString(R.string.pref_key_pattern_screenlocker);
                break;
            case 6:
                pass = "1";
                break;
        }
        return pass;
    }

    /**
     * Get the current lock type as an int, populated from the stored String
     * setting
     * 
     * @return Integer value, 1 = pass, 2 = pattern, 0 implies Unknown
     */
    public int getCurrentLockTypeInt() {
        // A missing key falls back to the password value, so a fresh install reads as 1; a stored
        // value matching neither known value yields 0.
        int lockType = 0;

        String lockTypeString = getString(R.string.pref_key_lock_type,
                R.string.pref_val_lock_type_password);
        if (lockTypeString.equals(mContext
                .getString(R.string.pref_val_lock_type_password))) {
            lockType = 1;
        } else if (lockTypeString.equals(mContext
                .getString(R.string.pref_val_lock_type_pattern))) {
            lockType = 2;
        }

        return lockType;
    }
    public int getCurrentScreenLockTypeInt() {
        // Starts at 6, so any stored text matching neither the password nor the pattern value
        // counts as swipe, unlike getCurrentLockTypeInt which returns 0 for unknown text.
        int lockType = 6;

        String lockTypeString = getString(R.string.pref_key_lock_type_screenlocker,
                R.string.pref_val_lock_type_password_screenlocker);
        if (lockTypeString.equals(mContext
                .getString(R.string.pref_val_lock_type_password_screenlocker))) {
            lockType = 4;
        } else if (lockTypeString.equals(mContext
                .getString(R.string.pref_val_lock_type_pattern_screenlocker))) {
            lockType = 5;
        } else if (lockTypeString.equals(mContext
                .getString(R.string.pref_val_lock_type_swipe_screenlocker))) {
            lockType = 6;
        }

        return lockType;
    }

    /**
     * @param appCompatActivity Activity
     * @return true if external memory found otherwise false
     */
    public static boolean externalMemoryAvailable(AppCompatActivity appCompatActivity) {
        // The primary volume's directory comes first and secondary volumes follow, with null for
        // an unavailable volume, so this needs at least two entries with the first two non-null.
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(appCompatActivity, null);
        return externalFilesDirs.length > 1
                && (externalFilesDirs[0] != null && externalFilesDirs[1] != null);
    }

        /**
     Method to return the list of sd card paths, null if no external sd card detected.
     The primary storage path comes first when it is included.
     Following elements are the secondary external sd card(s) path(s).
     */
     @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ArrayList<String> getSdCardPaths(final Context context, final boolean includePrimaryExternalStorage) {
        final File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (externalCacheDirs == null || externalCacheDirs.length == 0)
            return null;
        // With a single volume, it is kept only if it is mounted and, when the primary is
        // excluded, external storage is not emulated.
        if (externalCacheDirs.length == 1) {
            if (externalCacheDirs[0] == null){return null;}
            final String storageState = EnvironmentCompat.getStorageState(externalCacheDirs[0]);
            if (!Environment.MEDIA_MOUNTED.equals(storageState)){return null;}
            if (!includePrimaryExternalStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated()){return null;}
        }
        final ArrayList<String> result = new ArrayList<>();
        // A lone volume that passed the checks above is added even when
        // includePrimaryExternalStorage is false.
        if (includePrimaryExternalStorage || (externalCacheDirs.length == 1)) {
            result.add(getRootOfInnerSdCardFolder(externalCacheDirs[0]));
        }
        // Secondary volumes start at index 1; null and unmounted entries are skipped.
        for (int i = 1; i < externalCacheDirs.length; ++i) {
            final File file = externalCacheDirs[i];
            if (file == null)
                continue;
            final String storageState = EnvironmentCompat.getStorageState(file);
            if (Environment.MEDIA_MOUNTED.equals(storageState))
                result.add(getRootOfInnerSdCardFolder(externalCacheDirs[i]));
        }
        // An empty result is reported as null rather than an empty list.
        if (result.isEmpty())
            return null;
        return result;
    }

    /**
     * Climbs from the app's cache directory while each parent reports the same total space, taking
     * the last such directory as the volume root; e.g. /storage/card/Android/data/pkg/cache stops
     * at /storage/card when /storage reports a different size.
     */
    private static String getRootOfInnerSdCardFolder(File file) {
        if (file == null) { return null; }
        final long totalSpace = file.getTotalSpace();
        while (true) {final File parentFile = file.getParentFile();
        // The climb also stops at the filesystem root, where getParentFile returns null.
        if (parentFile == null || parentFile.getTotalSpace() != totalSpace) {return file.getAbsolutePath();}                file = parentFile;
        }
    }
}
