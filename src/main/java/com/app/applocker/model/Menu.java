package com.app.applocker.model;

/**
 * A row of the drawer menu: the action id MenuListAdapter switches on, its icon and its name.
 */
public class Menu {
    /**
     * All fields are final, so a row's action, icon and label never change after construction.
     */
    private final int id;
    /**
     * A drawable resource id.
     */
    private final int drawable;
    private final String name;

    public Menu(int id, int drawable, String name) {
        this.id = id;
        this.drawable = drawable;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}
