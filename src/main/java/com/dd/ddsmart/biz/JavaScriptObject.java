package com.dd.ddsmart.biz;

import android.content.Context;

/**
 * The object the help page's scripts reach as "p_plus" (HelpActivity). The app calls nothing on
 * it; it holds the screen it was made for.
 */
public class JavaScriptObject {
    private final Context context;

    public JavaScriptObject(Context context) {
        this.context = context;
    }
}
