/*
 * Holds the shared key strings and process-wide mutable values used across the app. The final
 * String keys name stored settings: for example, AddBackgroundData saves IS_DATAADDED as "1", and
 * the notification receiver acts only when IS_SERVICE_RUNNING is not 1. The non-final statics are
 * plain fields that any class can overwrite; they hold their defaults until assigned. BackupPath
 * is computed once, when the class first loads.
 */
package com.app.applocker.applock.utils;

import android.os.Environment;

/**
 * Consists all the constants that are used in the app
 * 
 */

public class Constant {
	public static final String SHARED_PREFS = "ApplockPreferences";

	// DAta in user defaults

	public static final String PARAM_VALID_THEME = "valid_teme";

	public static final String PARAM_VALID_EMAIL = "valid_email";

	public static final String PARAM_VALID_EDAPPLOCK = "valid_edapplock";

	public static final String PARAM_VALID_PASSWORD = "valid_password";

	public static final String PARAM_VALID_BACKGROUND = "valid_background";

	public static final String PARAM_VALID_IVDONE = "param_valid_doneimage";

	public static final String PIN = "pin";
	public static final String PATTERN = "is_pattern";

	public static final String PHOTO_COUNT = "photo_count";
	public static final String VIDEOS_COUNT = "videos_count";

	public static final String PARAM_VALID_IVDONE_SCREENLOCKER = "PARAM_VALID_IVDONE_SCREENLOCKER";

	public static final String PARAM_VALID_SCREENLOCKER = "PARAM_VALID_SCREENLOCKER";

	public static final String PARAM_VALID_SOUND = "param_valid_sound";
	public static final String PHOTO_HIDE = "photo_hide";

	public static final String VIDEOS_HIDE = "videos_hide";

	/**
	 * These arrays stay null until code assigns them.
	 */
	public static String[] IMAGES_NEWEST;
	
	public static String[] IMAGES_POPULAR;
	
	public static String[] IMAGES_MDOWNLOAD;

	/**
	 * The storage paths start empty and hold values only after code sets them.
	 */
	public static String strStorage = "";
	public static String strStoragePath = "";
	public static String strVideoStoragePath = "";


	public static String image_message;

	public static String imageName;
	public static String[] listMenu = { "Download List", "About us" };
	public final static String FIELD_IS_FROM_LOGIN = "is_frm_login";
	/**
	 * Read as an integer; the notification receiver posts nothing when its value is 1.
	 */
	public static final String IS_SERVICE_RUNNING = "is_service_running";
	public static final String LOGIN_TYPE = "login_type";
	public static final String GALLARY_IMAGE_SCREENLOCKER = "GALLARY_IMAGE_SCREENLOCKER";
	/**
	 * Starts at 0, and any class can change it.
	 */
	public static int totalClick;

	public static String email = "";
	public static String name = "";
	public static String package_name = "";
	/**
	 * Screen sizes are 0 until code sets them.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int space;

	public static String track_country = "";
	public static String DeviceId = "";

	/** The folder backups go to and restores come from, as the vault settings name it. */
	public static String BackupPath = Environment.getExternalStorageDirectory() + "/.Imageapplocker";

	/**
	 * Stays null until assigned.
	 */
	public static String width;

	/**
	 * Consists Extra key-values which are frequently used
	 */
	public static class Extra {
		/**
		 * Intent extra keys; the sending and the receiving side must use the same string.
		 */
		public final static String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public final static String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	public static String Position;
	public static String result;
	
	public static final String SEND_EMAIL="send_email";
	/**
	 * Starts at 0, and any class can change it.
	 */
	public static int pos=0;
	
	public final static String GALLARY_IMAGE = "gallary_image";
	public final static String FILE_NAME = "file_name";
/**
 * Saved as the string "1" when a theme response arrives.
 */
public static final String IS_DATAADDED = "is_dataadded";
	
	public static final String IS_SERVICE_FIRSTTIME = "is_service_firsttime";
	public static final String IS_FROM_TAB = "isFromTab";
		
}
