/*
 * Typed put and get over one private preferences file, share_data. Each method picks the accessor
 * by the runtime type of the value or the default.
 */
package com.game.m.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences, stored and read by the type of the value or default.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other type, Double and String included, is saved as its String.valueOf text,
            // so a null value becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, while the in-memory value is visible at once.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default must match the stored type. After saveData(ctx, "k", 3), getData(ctx, "k",
        // 0) gives 3. A String default, by contrast, reads with getString, which throws
        // ClassCastException on the stored int.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }
}
