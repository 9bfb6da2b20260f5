/*
 * One brand entry, with id and name as strings that Gson fills by matching field names.
 */
package com.dd.ddsmart.model;

/**
 * An IR appliance brand (get_all_brands).
 */
public class IrBrand {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
