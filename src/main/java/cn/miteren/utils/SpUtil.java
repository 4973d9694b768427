/*
 * Wraps one private preferences file with typed get and put methods that choose the getter or
 * setter by the runtime class of the value. A list of strings is kept under a key as Gson JSON
 * text. get picks its getter by the default's class, so the default decides which type is read. A
 * key stored as another type makes SharedPreferences throw ClassCastException. Every write ends in
 * apply, which updates memory at once and writes to disk later.
 */
package cn.miteren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's settings in one SharedPreferences file. Values come back as Object of the default
 * value's type, for the caller to cast.
 */
public class SpUtil {
    private static final String FILE_NAME = "zhuntiku";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads key as the type of defaultValue (String, Boolean, Integer, Long or Float).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // String and null defaults end up here; any other class of default makes the cast throw
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * Stores value under key as its own type; anything else is stored as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is stored as a null String, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Stores a String; the value comes first.
     */
    public static void putString(String value, Context context, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Appends value to the list stored under key.
     */
    public static void add(String value, Context context, String key) {
        // Starts from an empty list when nothing is stored, so the first add of "a" writes ["a"].
        ArrayList<String> list = getList(context, key);
        list.add(value);
        prefs(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Removes the list (or value) stored under key.
     */
    public static void clear(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * The list stored under key, empty when none is stored.
     */
    public static ArrayList<String> getList(Context context, String key) {
        String json = prefs(context).getString(key, null);
        ArrayList<String> list = null;
        if (json != null) {
            // A stored value that is not a JSON array of strings makes Gson throw; the JSON text
            // null gives null, which is handled below.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return list == null ? new ArrayList<String>() : list;
    }
}
