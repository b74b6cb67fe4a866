/*
 * Pairs an int resource value with a title string for one option-menu entry.
 */
package com.app.applocker.applock.object;

public class OptionMenu {
    public int resource;
    public String title;
}
