package com.dd.ddsmart.biz;

import android.text.TextUtils;

import com.dd.ddsmart.biz.manager.SPManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in session to each request to the app server: the cookies the server handed
 * out at sign-in, once there are any.
 */
public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String cookies = SPManager.getLastCookies();
        if (!TextUtils.isEmpty(cookies)) {
            builder.header("Cookie", cookies);
        }
        return chain.proceed(builder.build());
    }
}
