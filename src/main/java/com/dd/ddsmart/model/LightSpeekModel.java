/*
 * Pairs a colour name with an integer colour value; the constructor needs both, and the setters
 * change either alone, so nothing keeps the two in agreement.
 */
package com.dd.ddsmart.model;

public class LightSpeekModel {
    private String color;
    private int colorvalue;

    public LightSpeekModel(String color, int colorvalue) {
        this.color = color;
        this.colorvalue = colorvalue;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getColorvalue() {
        return colorvalue;
    }

    public void setColorvalue(int colorvalue) {
        this.colorvalue = colorvalue;
    }
}
