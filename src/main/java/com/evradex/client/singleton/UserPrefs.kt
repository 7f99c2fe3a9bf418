/*
 * Typed access to stored preferences: each get/set overload is picked by the type parameter of the
 * Key, and key.name is passed to UserPrefsHelper as the stored name. String lists are joined into
 * one string with a separator and split back on read. The named getX/setX methods only forward to
 * these operators.
 */
package com.evradex.client.singleton

object UserPrefs : SharedUserPrefsInterface {
    private val helper = UserPrefsHelper

    /**
     * An element containing this sequence reads back as several elements.
     */
    private val stringListSeparator = "#^$"

    operator fun get(key: Key<String>): String? = helper.getString(key.name)

    operator fun set(key: Key<String>, value: String?) = helper.set(key.name, value)

    fun remove(key: Key<*>) = helper.remove(key.name)

    operator fun get(key: Key<Double>): Double? = helper.getDouble(key.name)

    operator fun get(key: Key<Int>): Int? = helper.getInt(key.name)

    operator fun get(key: Key<Boolean>): Boolean? = helper.getBoolean(key.name)

    operator fun get(key: Key<List<String>>): List<String> {
        val string = helper.getString(key.name)
        // A missing or empty stored string reads as an empty list, so listOf("") saves as "" and
        // returns as listOf().
        return if (string.isNullOrEmpty()) {
            listOf()
        } else {
            // For example ["a","b"] is saved as "a#^$b" and split back into ["a","b"].
            string.split(stringListSeparator)
        }
    }

    operator fun set(key: Key<Double>, value: Double) = helper.set(key.name, value)

    operator fun set(key: Key<Int>, value: Int) = helper.set(key.name, value)

    operator fun set(key: Key<Boolean>, value: Boolean) = helper.set(key.name, value)

    /**
     * An empty list joins to "" and so reads back as empty.
     */
    operator fun set(key: Key<List<String>>, value: List<String>) {
        val string = value.joinToString(stringListSeparator)
        helper.set(key.name, string)
    }

    /**
     * Delegates to the helper, which clears every key in the preference file, not only those set
     * through Key.
     */
    override fun clear() {
        helper.clear()
    }

    fun getString(key: Key<String>) = get(key)

    fun setString(key: Key<String>, value: String?) = set(key, value)

    fun getInt(key: Key<Int>) = get(key)

    fun setInt(key: Key<Int>, value: Int) = set(key, value)

    fun getDouble(key: Key<Double>) = get(key)

    fun setDouble(key: Key<Double>, value: Double) = set(key, value)

    fun getBoolean(key: Key<Boolean>) = get(key)

    fun setBoolean(key: Key<Boolean>, value: Boolean) = set(key, value)

    fun getStringList(key: Key<List<String>>) = get(key)

    fun setStringList(key: Key<List<String>>, value: List<String>) = set(key, value)
}
