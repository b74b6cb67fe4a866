package com.app.applocker;

import android.app.Application;

/**
 * The application; TAG is the log tag of the lock screens.
 */
public class App extends Application {
    public static final String TAG = "AppLocker";
}
