/*
 * Converts between objects and JSON text with a single shared Gson instance. Both fromJson
 * overloads return null for null or empty text instead of passing it to Gson.
 */
package cn.garlefen.nimlib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, by field name.
 */
public class GsonUtil {

    /**
     * One Gson instance serves all callers, and Gson objects can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null for empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        // Null and "" both return null here, so Gson never sees empty input.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    /**
     * This overload takes a Type so generic results such as List<Doorbell> can be built.
     * HttpAction uses it for every reply.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
