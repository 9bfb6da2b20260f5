package com.dd.ddsmart.model;

/**
 * An IR appliance model of a brand (get_all_mode).
 */
public class IrMode {

    private String id;
    private String model;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
