/*
 * Callbacks for loading start, load completion and dirty-flag changes.
 */
package com.app.applocker.adapter;

public interface OnEventListener {
    void startLoading();
    void onLoadComplete();
    void onDirtyStateChanged(boolean isDirty);
}
