/*
 * BaseDevice that carries a key count and one Object slot per key in datas.
 */
package com.dd.ddsmart.model;

public class Key extends BaseDevice {
    private int keyCount;
    private Object[] datas;

    public Key(int id, String name, String ieee, String zigbeeIeee, Gateway gateway, int keyCount) {
        super(id, name, ieee, zigbeeIeee, gateway);
        setKeyCount(keyCount);
    }

    public int getKeyCount() {
        return keyCount;
    }

    /**
     * Every call replaces datas with a new all-null array, even for an unchanged count, so stored
     * slot values are lost; a negative count throws NegativeArraySizeException.
     */
    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
        this.datas = new Object[keyCount];
    }

    public Object[] getDatas() {
        return datas;
    }
}
