package com.dd.ddsmart.model;

/**
 * A room offered when creating a family or a room. A default room is always created; the others
 * only when checked.
 */
public class RoomAdd {
    private String name;
    private boolean checked;
    private boolean isDefault;

    public RoomAdd(String name) {
        this.name = name;
    }

    public RoomAdd(String name, boolean isDefault) {
        this.name = name;
        this.isDefault = isDefault;
    }

    public RoomAdd(String name, boolean checked, boolean isDefault) {
        this.name = name;
        this.checked = checked;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
