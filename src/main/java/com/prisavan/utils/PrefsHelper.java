/*
 * Wraps one SharedPreferences file behind typed getters and a chained editor. Writes only land
 * once apply is called on the editor.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A SharedPreferences store by name; a null name is the app's default store. */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name, int mode) {
        // The null case uses the package name plus "_preferences", the file that Android's default
        // shared preferences use, so both views share values.
        prefs = context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name, mode);
    }

    /**
     * Returns defValue when the key is missing.
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public PrefsEditor edit() {
        // Each call starts a fresh editor, and puts on an editor are lost if apply is never called
        // on it.
        return new PrefsEditor(prefs.edit());
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            // Each put returns the same editor, so calls chain and end with apply.
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public void apply() {
            // Saves asynchronously; in-memory reads see the values at once.
            editor.apply();
        }
    }
}
