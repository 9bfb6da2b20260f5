package com.dd.ddsmart.model;

/**
 * A row of the title bar's drop-down menu (TopRightMenu): text and an optional icon (0: none).
 */
public class MenuItemModel {
    private int icon;
    private String text;

    public MenuItemModel(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
