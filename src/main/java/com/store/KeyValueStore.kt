package com.store

/**
 * The UPM client's persistent string values; a null value removes the key.
 */
interface KeyValueStore {
    fun get(key: String): String?

    fun put(key: String, value: String?)
}
