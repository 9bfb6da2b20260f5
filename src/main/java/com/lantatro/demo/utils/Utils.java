package com.lantatro.demo.utils;

import android.app.Application;

import com.dd.ddsmart.App;

/**
 * The doorbell module's handle on the application (the app's own).
 */
public class Utils {

    public static Application getApp() {
        return App.getApp();
    }
}
