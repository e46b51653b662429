/*
 * Immutable row: all three values are fixed by the constructor and only read afterwards, and
 * nothing restricts type to 0 or 1.
 */
package com.cyteria.app.ui.viewmodel;

/**
 * One row of the navigation drawer: its label, its icon and its view type (0 header, 1 regular).
 */
public class NavigationDrawerListModel {

    private String itemName;
    private int itemIconId;
    private int type;

    public NavigationDrawerListModel(String itemName, int itemIconId, int type) {
        this.itemName = itemName;
        this.itemIconId = itemIconId;
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemIconId() {
        return itemIconId;
    }

    public int getType() {
        return type;
    }
}
