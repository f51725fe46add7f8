/*
 * Wraps one SharedPreferences file, named after the package, as a lazily created singleton. It
 * offers a generic get and a put that picks the editor method by the value's runtime type. Writes
 * go through commit, which saves synchronously.
 */
package com.prilavex.neonclock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavex.neonclock.AppAnalogClock;

public class PrefManager {

    private static PrefManager instance;
    private SharedPreferences prefs;

    /**
     * Evaluated when the class loads, so the application instance must exist before PrefManager is
     * first used.
     */
    public static final String packageName = AppAnalogClock.getInstance().getPackageName();

    private PrefManager() {
        instance = this;
        this.prefs = AppAnalogClock.getInstance().getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor() {
        return prefs.edit();
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager();
        }
        return instance;
    }

    /**
     * Reads through getAll and casts to the caller's type without a check, so a stored value of
     * another type fails with ClassCastException where the caller uses it. A missing key returns
     * defValue.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {

        T returnValue = (T) prefs.getAll().get(key);
        return returnValue == null ? defValue : returnValue;
    }

    public void clear() {
        editor().clear().commit();
    }

    /**
     * Enums are saved as their toString text. A null value writes nothing, and any unsupported
     * type throws before commit, so nothing is saved.
     */
    public void put(String key, Object value) {

        final SharedPreferences.Editor editor = editor();

        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value));

        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value));

        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value));

        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value));

        } else if (value instanceof String) {
            editor.putString(key, ((String) value));

        } else if (value instanceof Enum) {
            editor.putString(key, value.toString());

        } else if (value != null) {
            throw new RuntimeException("Attempting to save non-supported preference");
        }

        editor.commit();
    }
}
