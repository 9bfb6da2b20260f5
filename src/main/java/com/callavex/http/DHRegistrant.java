/*
 * Stores app-wide HTTP settings in shared preferences under the four key constants, which DHSender
 * reads back when it rewrites each request. init must run before saveHttpIsToLogin, because it
 * stores the Context the save calls use and also hands it to DHSender.
 */
package com.callavex.http;

import android.content.Context;

public class DHRegistrant {


    public static final String HTTP_FAPPVERSION = "HTTP_FAPPVERSION";
    public static final String HTTP_FIPADDR = "HTTP_FIPADDR";
    public static final String HTTP_IS_TO_LOGIN = "HTTP_IS_TO_LOGIN";
    public static final String HTTP_SESSIONID = "HTTP_SESSIONID";


    private Context context;

    public static final DHRegistrant getInstance() {
        return DHRegistrant.HttpRegistrantHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialization makes that happen once.
     */
    private static class HttpRegistrantHolder {
        private static final DHRegistrant INSTANCE = new DHRegistrant();
    }

    public void init(Context context, String fappversion, String fipaddr) {
        this.context = context;

        DHSender.getInstance().initContext(context);
        DHSharedPrefreUtils.getInstance().putStringData(context, HTTP_FAPPVERSION, fappversion);
        DHSharedPrefreUtils.getInstance().putStringData(context, HTTP_FIPADDR, fipaddr);

    }

    /**
     * 保存登录成功状态
     * @param httpIsToLogin
     * @param sessionid
     */
    public void saveHttpIsToLogin(boolean httpIsToLogin, String sessionid) {
        DHSharedPrefreUtils.getInstance().putBooleanData(context, HTTP_IS_TO_LOGIN, httpIsToLogin);
        DHSharedPrefreUtils.getInstance().putStringData(context, HTTP_SESSIONID, sessionid);
    }


}
