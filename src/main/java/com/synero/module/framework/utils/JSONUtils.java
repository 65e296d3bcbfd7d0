/*
 * Converts objects to and from JSON with Gson, building a new Gson on every call through
 * createGson. Each instance pretty-prints, applies the requested field naming policy, skips static
 * and transient fields and registers a StringAdapterFactory. The overloads without a policy use
 * IDENTITY. Every call reads the shared static flag excludeFieldsWithoutExposeAnnotation.
 */
package com.synero.module.framework.utils;

import androidx.annotation.NonNull;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.bean.adapter.StringAdapterFactory;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class JSONUtils {
    private static boolean excludeFieldsWithoutExposeAnnotation = false;

    private static Gson createGson(FieldNamingPolicy fieldNamingPolicy, boolean excludeFieldsWithoutExposeAnnotation) {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setPrettyPrinting()
                .setFieldNamingPolicy(fieldNamingPolicy)
                .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        gsonBuilder.registerTypeAdapterFactory(new StringAdapterFactory());
        if (excludeFieldsWithoutExposeAnnotation) {
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }
        return gsonBuilder.create();
    }

    public static <T> T fromJson(@NonNull final String json, @NonNull final Class<T> clsT, @NonNull FieldNamingPolicy fieldNamingPolicy) {
        return createGson(fieldNamingPolicy, excludeFieldsWithoutExposeAnnotation).fromJson(json, clsT);
    }

    /**
     * The Type overload keeps generic arguments, such as a list of beans, that a plain Class
     * cannot express.
     */
    public static <T> T fromJson(@NonNull final String json, @NonNull final Type type, @NonNull FieldNamingPolicy fieldNamingPolicy) {
        return createGson(fieldNamingPolicy, excludeFieldsWithoutExposeAnnotation).fromJson(json, type);
    }

    public static <T> T fromJson(@NonNull final String json, @NonNull final Class<T> clsT) {
        // IDENTITY keeps Java field names as JSON keys, so a field userName maps to the key
        // "userName".
        return fromJson(json, clsT, FieldNamingPolicy.IDENTITY);
    }

    public static <T> T fromJson(@NonNull final String json, @NonNull final Type type) {
        return fromJson(json, type, FieldNamingPolicy.IDENTITY);
    }

    public static String toJson(@NonNull final Object object) {
        return createGson(FieldNamingPolicy.IDENTITY, excludeFieldsWithoutExposeAnnotation).toJson(object);
    }

    /**
     * For example, LOWER_CASE_WITH_UNDERSCORES writes a field userName as the key user_name.
     */
    public static String toJson(@NonNull final Object object, @NonNull final FieldNamingPolicy fieldNamingPolicy) {
        return createGson(fieldNamingPolicy, excludeFieldsWithoutExposeAnnotation).toJson(object);
    }
}
