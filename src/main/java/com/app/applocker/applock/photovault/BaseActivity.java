package com.app.applocker.applock.photovault;

import com.app.applocker.BaseActivityNew;

/**
 * Base of the photo vault's host, a drawer activity, so the vault's fragments can set its title.
 */
public class BaseActivity extends BaseActivityNew {
}
