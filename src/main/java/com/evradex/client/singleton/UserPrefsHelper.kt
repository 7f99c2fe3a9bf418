/*
 * Reads and writes a SharedPreferences instance fetched from the activity in onCreate. Because
 * preferences is lateinit, onCreate must run before any accessor, or access throws. Readers return
 * null when the key is absent or holds another type (ClassCastException), and every write goes
 * through editAndApply.
 */
package com.evradex.client.singleton

import android.content.Context
import android.content.SharedPreferences

object UserPrefsHelper : SharedUserPrefsInterface {
    lateinit var preferences: SharedPreferences

    fun onCreate() {
        preferences = activity.getPreferences(Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String): Boolean? {
        // The contains check is needed because getBoolean requires a default, and an absent key
        // would otherwise read as false instead of null.
        if (!preferences.contains(key)) return null
        return try {
            preferences.getBoolean(key, false)
        } catch (e: ClassCastException) {
            null
        }
    }

    fun getInt(key: String): Int? {
        if (!preferences.contains(key)) return null
        return try {
            preferences.getInt(key, 0)
        } catch (e: ClassCastException) {
            null
        }
    }

    /**
     * A null default already yields null for an absent key, so no contains check is needed.
     */
    fun getString(key: String): String? {
        return try {
            preferences.getString(key, null)
        } catch (e: ClassCastException) {
            null
        }
    }

    fun remove(key: String) = editAndApply { remove(key) }

    fun getDouble(key: String): Double? {
        if (!preferences.contains(key)) return null
        return try {
            // Values are stored as Float, so 0.1 reads back as 0.10000000149011612.
            preferences.getFloat(key, 0F).toDouble()
        } catch (e: ClassCastException) {
            null
        }
    }

    operator fun set(key: String, string: String?) = setString(key, string)

    /**
     * Putting a null string has the same effect as removing the key.
     */
    private fun setString(name: String, string: String?) = editAndApply { putString(name, string) }

    operator fun set(key: String, double: Double) = editAndApply { putFloat(key, double.toFloat()) }

    operator fun set(key: String, int: Int) = editAndApply { putInt(key, int) }

    operator fun set(key: String, boolean: Boolean) = editAndApply { putBoolean(key, boolean) }

    override fun clear() = editAndApply { clear() }

    private fun editAndApply(editorFn: SharedPreferences.Editor.() -> Unit) {
        val editor = preferences.edit()
        editor.editorFn()
        // apply updates the in-memory values at once and writes to disk asynchronously, with no
        // success result returned.
        editor.apply()
    }
}
