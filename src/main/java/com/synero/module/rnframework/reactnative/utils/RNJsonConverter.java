/*
 * Turns parsed JSON into React Native bridge values and back by walking each object or array once
 * and recursing into every nested object or array. Going to the bridge, each value's Java type
 * picks the put or push call. Coming back, the bridge's reported type picks the getter, and every
 * bridge number passes through number() so whole values land in JSON as ints. The four public
 * methods only call each other and number(), and keep no state.
 */
package com.synero.module.rnframework.reactnative.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Converts between org.json values and the maps and arrays of the React Native bridge, nested
 * values included. Numbers that are whole and fit an int stay ints; other numbers become doubles.
 */
public class RNJsonConverter {

    /**
     * Iterates the keys in the order JSONObject.keys() yields them. The instanceof chain is
     * ordered so the most specific case wins, and anything not matched, such as a String, is
     * written with toString().
     */
    public static WritableMap jsonToReact(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // JSONObject.NULL is a sentinel object rather than Java null, so it is matched by
            // identity first; otherwise it would fall through to the string branch.
            if (value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof JSONObject) {
                map.putMap(key, jsonToReact((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, jsonToReact((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Same dispatch as the object version, by index from 0 to length() - 1, so element order is
     * kept.
     */
    public static WritableArray jsonToReact(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof JSONObject) {
                array.pushMap(jsonToReact((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(jsonToReact((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /**
     * The bridge reports every number as Number, so it is read with getDouble and narrowed by
     * number(); nested maps and arrays recurse.
     */
    public static JSONObject reactToJSON(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    json.put(key, number(map.getDouble(key)));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, reactToJSON(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, reactToJSON(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    /**
     * Mirror of the map version for arrays, appending in index order.
     */
    public static JSONArray reactToJSON(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(number(array.getDouble(i)));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(reactToJSON(array.getMap(i)));
                    break;
                case Array:
                    json.put(reactToJSON(array.getArray(i)));
                    break;
            }
        }
        return json;
    }

    /**
     * JS has one number type: a whole value that fits an int is given back as an int, so "3"
     * is not sent as "3.0".
     */
    private static Object number(double value) {
        // A whole value within int range becomes an Integer: 3.0 gives 3, while 2.5 stays 2.5.
        // 3.0E9 stays a double because it exceeds Integer.MAX_VALUE, and NaN stays a double
        // because NaN never equals Math.rint(NaN).
        if (value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        return value;
    }
}
