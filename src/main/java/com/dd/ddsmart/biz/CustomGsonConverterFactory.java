package com.dd.ddsmart.biz;

import com.dd.ddsmart.biz.manager.NetManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the app server's replies: the body is DES/Base64 text, decrypted by NetManager.decrypt
 * (which also swaps in the English info outside Chinese), then read by Gson into the call's type.
 * A body that is already plain JSON is read as it is. The decrypted text of each reply is kept
 * beside the object read from it, so BaseCallback can hand callers the whole body or read the
 * data in the type they ask for.
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new OrgJsonAdapter<JSONObject>() {
                @Override
                JSONObject fromString(String json) throws JSONException {
                    return new JSONObject(json);
                }
            })
            .registerTypeAdapter(JSONArray.class, new OrgJsonAdapter<JSONArray>() {
                @Override
                JSONArray fromString(String json) throws JSONException {
                    return new JSONArray(json);
                }
            })
            .create();

    private static final Map<Object, String> RAW_JSON = Collections.synchronizedMap(new WeakHashMap<>());

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    /**
     * The decrypted JSON text the given reply object was read from, or null.
     */
    static String rawJson(Object body) {
        return body == null ? null : RAW_JSON.get(body);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) value -> {
            String text;
            try {
                text = value.string().trim();
            } finally {
                value.close();
            }
            String json = text;
            if (!text.startsWith("{") && !text.startsWith("[")) {
                try {
                    json = NetManager.decrypt(text);
                } catch (Exception e) {
                    throw new IOException("cannot decrypt reply", e);
                }
            }
            Object result = GSON.fromJson(json, type);
            if (result != null) {
                RAW_JSON.put(result, json);
            }
            return result;
        };
    }

    /**
     * Gson has no reader for org.json types: they go through their JSON text.
     */
    private abstract static class OrgJsonAdapter<J> extends TypeAdapter<J> {
        abstract J fromString(String json) throws JSONException;

        @Override
        public void write(JsonWriter out, J value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.toString());
            }
        }

        @Override
        public J read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (element.isJsonNull()) {
                return null;
            }
            try {
                return fromString(element.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
