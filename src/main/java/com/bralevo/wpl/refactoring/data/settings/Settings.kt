/*
 * Key-value store contract with typed reads by key, one generic write and removal by key.
 */
package com.bralevo.wpl.refactoring.data.settings

interface Settings {

    fun getString(key: String): String?

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun getLong(key: String): Long

    fun <T> changeValue(key: String, value: T)

    fun removeValue(key: String)
}
