package com.dd.ddsmart.model;

/**
 * A choice in the push mode list: name, scene picture index and whether it is selected.
 */
public class PushModeData {

    private String name;
    private int pic;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
