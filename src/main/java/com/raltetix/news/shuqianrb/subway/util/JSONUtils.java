package com.raltetix.news.shuqianrb.subway.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtils {
    /** The JSON text as the token's type, or null when it is empty or not of that shape. */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, token.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
