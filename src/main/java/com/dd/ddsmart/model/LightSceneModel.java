/*
 * Only piclist has a setter; pic and context have no accessors and stay null.
 */
package com.dd.ddsmart.model;

import android.content.Context;
import android.graphics.Bitmap;

public class LightSceneModel {
    private Bitmap[] pic;
    private Context context;
    private int[] piclist;

    public void setPiclist(int[] piclist) {
        this.piclist = piclist;
    }
}
