/*
 * Wraps one SharedPreferences editor, created at construction, behind a chainable put that picks
 * the typed setter from the value's runtime type. With null preferences, every call does nothing
 * and commit returns false.
 */
package com.jalnolor.shecare.info;

import android.content.SharedPreferences;

public final class EditorWrapper {
    private final SharedPreferences.Editor editor;

    EditorWrapper(SharedPreferences preferences) {
        this.editor = preferences == null ? null : preferences.edit();
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    public boolean commit() {
        return editor != null && editor.commit();
    }

    public EditorWrapper put(String key, Object value) {
        if (editor == null) {
            return this;
        }
        // A null value removes the key. Types other than the five handled throw
        // IllegalArgumentException and leave the editor unchanged.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("Unsupported preference value type");
        }
        return this;
    }
}
