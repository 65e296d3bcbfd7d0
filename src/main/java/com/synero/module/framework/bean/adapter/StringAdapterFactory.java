/*
 * Registered with Gson, it makes String fields read JSON null as "" and scalar tokens as text, so
 * models never see a null String from parsing.
 */
package com.synero.module.framework.bean.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson factory for String values: a JSON null read into a String becomes "", and a number or
 * boolean becomes its text. Writing is unchanged.
 */
public class StringAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson to ask its other factories; only the exact String type is
        // taken here.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringAdapter();
    }

    private static final class StringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            // The null token must be consumed before returning, or the reader would stay on it and
            // the next read would fail.
            if (token == JsonToken.NULL) {
                in.nextNull();
                return "";
            }
            if (token == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            }
            // nextString also returns a number token as its text, e.g. 12.50 reads as "12.50"; an
            // object or array throws IllegalStateException.
            return in.nextString();
        }
    }
}
