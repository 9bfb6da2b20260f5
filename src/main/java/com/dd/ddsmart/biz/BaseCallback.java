package com.dd.ddsmart.biz;

import android.text.TextUtils;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调
 * <p>
 * A reply whose success flag is set goes to onSuccess in the form T asks for: JSONObject gets the
 * whole body, BaseResult (or a subclass) gets the body, any other type gets the body's "data"
 * read as that type, and a raw callback gets the data as parsed. A reply that carries a message
 * goes to onSuccess(T, String), which by default hands on to onSuccess(T). Any other reply goes
 * to onFail, and a request that could not be made or read goes to onFailure.
 */
public abstract class BaseCallback<T> implements Callback<BaseResult> {

    public abstract void onSuccess(T data);

    public void onSuccess(T data, String msg) {
        onSuccess(data);
    }

    /**
     * The server answered without success: shows its info, or a general failure text.
     */
    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
        BaseResult body = response.body();
        if (body != null && !TextUtils.isEmpty(body.getInfo())) {
            ToastManager.showToast(body.getInfo());
        } else {
            ToastManager.showToast(R.string.operate_fail);
        }
    }

    @Override
    public void onFailure(Call<BaseResult> call, Throwable t) {
        LogUtil.e("BaseCallback", "request failed: " + t);
        ToastManager.showToast(R.string.request_failed);
    }

    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
        BaseResult body = response.body();
        if (!response.isSuccessful() || body == null || !body.isSuccess()) {
            onFail(call, response);
            return;
        }
        T data;
        try {
            data = convert(body);
        } catch (Exception e) {
            onFailure(call, e);
            return;
        }
        String info = body.getInfo();
        if (TextUtils.isEmpty(info)) {
            onSuccess(data);
        } else {
            onSuccess(data, info);
        }
    }

    @SuppressWarnings("unchecked")
    private T convert(BaseResult body) throws Exception {
        Type type = dataType();
        Class<?> rawType = rawClass(type);
        String json = CustomGsonConverterFactory.rawJson(body);
        if (rawType == JSONObject.class) {
            return (T) new JSONObject(json != null ? json : CustomGsonConverterFactory.GSON.toJson(body));
        }
        if (rawType.isInstance(body) && rawType != Object.class) {
            return (T) body;
        }
        if (BaseResult.class.isAssignableFrom(rawType)) {
            return CustomGsonConverterFactory.GSON.fromJson(json != null ? json : CustomGsonConverterFactory.GSON.toJson(body), type);
        }
        Object data = body.getData();
        if (rawType == Object.class || (!(type instanceof ParameterizedType) && rawType.isInstance(data))) {
            return (T) data;
        }
        JsonElement element = json != null
                ? CustomGsonConverterFactory.GSON.fromJson(json, JsonElement.class).getAsJsonObject().get("data")
                : CustomGsonConverterFactory.GSON.toJsonTree(data);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (rawType == String.class && !element.isJsonPrimitive()) {
            return (T) element.toString();
        }
        return CustomGsonConverterFactory.GSON.fromJson(element, type);
    }

    /**
     * The T this callback was declared with, read from the anonymous subclass; Object when raw.
     */
    private Type dataType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != null && c.getSuperclass() != BaseCallback.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
