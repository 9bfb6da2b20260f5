package com.dd.ddsmart.model;

/**
 * An IR device type offered when adding a device: type id, name and icon.
 */
public class IrDeviceAdd {
    private int id;
    private String name;
    private int img;
    private boolean checked;

    public IrDeviceAdd(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
