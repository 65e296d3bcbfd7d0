package com.raltetix.news.shuqianrb.gamecenter.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtils {
    private static final Gson GSON = new Gson();

    /** The JSON text as the token's type. */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }
}
