/*
 * Provides one process-wide HTTP setup built on OkHttp, Retrofit with Gson conversion, and RxJava
 * 2. initContext must run first: it stores the context and creates the client and Retrofit
 * builders. cutoverService then sets the base URL and builds the Retrofit that getRetrofit
 * returns, which is null until that call. Each request passes through an interceptor that appends
 * shared query parameters read from shared preferences. toSubscribe runs an Observable on the io
 * scheduler and delivers its results on the Android main thread.
 */
package com.cydara.http;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.entity.HttpMode;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.SharedPrefreUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpSender {
    private String hostApi;
    private Context context;
    private HttpMode httpMode = HttpMode.RELEASE;
    private Retrofit retrofit;
    private OkHttpClient.Builder httpBuilder;
    private Retrofit.Builder retrofitBuilder;
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * The JVM loads this nested class, and so creates INSTANCE, only on the first getInstance
     * call, which gives lazy, thread-safe creation without locking.
     */
    private static class HttpSenderHolder {
        private static final HttpSender INSTANCE = new HttpSender();
    }

    public static HttpSender getInstance() {
        return HttpSenderHolder.INSTANCE;
    }

    /**
     * Also hands the context to HttpMethods, whose service hub addPublicParameter reads on every
     * request. Calling this again replaces both builders, and an already built Retrofit keeps the
     * old client until cutoverService runs again.
     */
    public void initContext(Context context) {
        this.context = context;
        HttpMethods.getInstance().initContext(context);
        initHttp();
    }

    private void initHttp() {

        // Sets 10-second connect, read and write timeouts, and registers the interceptor here so
        // that every Retrofit request passes through addPublicParameter.
        httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
                .addInterceptor(httpInterceptor)
                .retryOnConnectionFailure(true);



        retrofitBuilder = new Retrofit.Builder()
                .client(httpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }


    /**
     * Takes effect at the next cutoverService call, where in DEBUG mode hostApi replaces the URL
     * passed in.
     */
    public HttpSender setMode(HttpMode httpMode, String hostApi) {
        this.httpMode = httpMode;
        this.hostApi = hostApi;
        return this;
    }
    /**
     * Keeps hostApi, but cutoverService ignores it outside DEBUG mode.
     */
    public HttpSender closeDebugMode() {
        this.httpMode = HttpMode.RELEASE;
        return this;
    }

    public HttpSender setDomainNames(List<String> domainNames) {
        ServicePath.getInstance().setCloud_links_Service(domainNames);
        return this;
    }


    /**
     * Needs initContext first, or retrofitBuilder is null. Retrofit's baseUrl throws
     * IllegalArgumentException for an invalid URL or one whose path does not end in "/".
     */
    public void cutoverService(String ip) {

        if (HttpMode.DEBUG == httpMode) {
            retrofitBuilder.baseUrl(hostApi);
        } else {

            retrofitBuilder.baseUrl(ip);
        }
        retrofit = retrofitBuilder.build();
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }



    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(addPublicParameter(chain.request()));
        }
    };

    /**
     * Because doOnSubscribe sits above subscribeOn, onSubscriberStart runs on an io thread before
     * the work starts. observeOn then delivers the results to the subscriber on the main thread.
     */
    public <T> void toSubscribe(Observable<T> o, ProgressSubscriber<T> s) {
        o.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                s.onSubscriberStart();
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    // 为每个请求追加公共参数
    private Request addPublicParameter(Request request) {
        // Preferences are read on every request, so changed IDs or tokens apply without rebuilding
        // the client. AppName and PackageName both carry the package name.
        HttpUrl.Builder modifiedUrl = request.url()
                .newBuilder().addQueryParameter("AppID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_APPID"))
                .addQueryParameter("AppToken", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_APPTOKEN"))
                .addQueryParameter("Language", HttpUtils.getLanguage(context))
                .addQueryParameter("AppOS", "3")
                .addQueryParameter("AppName", context.getPackageName())
                .addQueryParameter("AppVersion",HttpUtils.getBitProcessingVersion(context))
                .addQueryParameter("PackageName",context.getPackageName())
                .addQueryParameter("ApiVersion", "1");
        modifiedUrl.addQueryParameter("UserID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_USERID"));
        modifiedUrl.addQueryParameter("SessionID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_SESSIONID"));
        // Token and JavaApiVersion are added only when the service hub's mark is 6.
        if (6 == HttpMethods.getInstance().getServiceHub().getMark()) {
            modifiedUrl.addQueryParameter("Token",SharedPrefreUtils.getInstance().getStringData(context, "TOKEN"));
            modifiedUrl.addQueryParameter("JavaApiVersion","V1");
        }

        // Keeps the original method and body and changes only the URL.
        request = request.newBuilder()
                .method(request.method(), request.body())
                .url(modifiedUrl.build())
                .build();

        return request;
    }


}
