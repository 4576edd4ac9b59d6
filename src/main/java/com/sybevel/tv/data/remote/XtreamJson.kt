/*
 * Turns untyped decoded JSON into string-keyed maps and lists, with extension readers that fetch
 * typed fields leniently. Wrong shapes give empty maps or lists, and unparseable values give null
 * rather than throwing.
 */
package com.sybevel.tv.data.remote

import android.util.Base64
import com.squareup.moshi.Moshi
import kotlin.text.Charsets

/** Coerces loosely typed Xtream responses into maps and lists. */
class XtreamJson(private val moshi: Moshi) {
    fun objectMap(value: Any): Map<String, Any?> = value.asMap()
    fun list(value: Any): List<Map<String, Any?>> = value.asList().map { it.asMap() }

    private fun Any?.asMap(): Map<String, Any?> = if (this is Map<*, *>) this as Map<String, Any?> else emptyMap()
    /**
     * Null elements are dropped, and list() turns any non-map element into an empty map.
     */
    private fun Any?.asList(): List<Any> = (this as? List<*>)?.filterNotNull().orEmpty()

    /**
     * Invalid Base64 input yields null instead of an exception.
     */
    fun decodeBase64(value: String?): String? = value?.let { raw ->
        runCatching { String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8) }.getOrNull()
    }
}

/**
 * Whole doubles print without a decimal, so 12.0 reads as "12"; the text "null" becomes null.
 */
fun Map<String, Any?>.string(key: String): String? = this[key]?.let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }?.takeIf { it != "null" }
/**
 * Truncates toward zero, so "3.9" gives 3.
 */
fun Map<String, Any?>.int(key: String): Int? = string(key)?.toDoubleOrNull()?.toInt()
fun Map<String, Any?>.long(key: String): Long? = string(key)?.toDoubleOrNull()?.toLong()
fun Map<String, Any?>.double(key: String): Double? = string(key)?.toDoubleOrNull()
/**
 * Only "1", "true" or "yes" count as true; a missing key is false.
 */
fun Map<String, Any?>.bool(key: String): Boolean = string(key) in setOf("1", "true", "yes")
fun Map<String, Any?>.map(key: String): Map<String, Any?> =
    (this[key] as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value }.orEmpty()

fun Map<String, Any?>.maps(key: String): List<Map<String, Any?>> =
    (this[key] as? List<*>)?.filterIsInstance<Map<*, *>>()
        ?.map { item -> item.entries.associate { it.key.toString() to it.value } }
        .orEmpty()
