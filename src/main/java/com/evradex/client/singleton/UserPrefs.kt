package com.evradex.client.singleton

object UserPrefs : SharedUserPrefsInterface {
    private val helper = UserPrefsHelper

    private val stringListSeparator = "#^$"

    operator fun get(key: Key<String>): String? = helper.getString(key.name)

    operator fun set(key: Key<String>, value: String?) = helper.set(key.name, value)

    fun remove(key: Key<*>) = helper.remove(key.name)

    operator fun get(key: Key<Double>): Double? = helper.getDouble(key.name)

    operator fun get(key: Key<Int>): Int? = helper.getInt(key.name)

    operator fun get(key: Key<Boolean>): Boolean? = helper.getBoolean(key.name)

    /**
     * A missing or empty stored value reads as an empty list, so an empty list and a list holding
     * one empty string both read back as empty.
     */
    operator fun get(key: Key<List<String>>): List<String> {
        val string = helper.getString(key.name)
        return if (string.isNullOrEmpty()) {
            listOf()
        } else {
            string.split(stringListSeparator)
        }
    }

    operator fun set(key: Key<Double>, value: Double) = helper.set(key.name, value)

    operator fun set(key: Key<Int>, value: Int) = helper.set(key.name, value)

    operator fun set(key: Key<Boolean>, value: Boolean) = helper.set(key.name, value)

    /**
     * The list is stored as one string, e.g. ["a", "b"] becomes "a#^$b". An element containing the
     * separator comes back as extra elements.
     */
    operator fun set(key: Key<List<String>>, value: List<String>) {
        val string = value.joinToString(stringListSeparator)
        helper.set(key.name, string)
    }

    override fun clear() {
        helper.clear()
    }
}
