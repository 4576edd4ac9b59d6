package com.sybevel.tv.data.remote

import android.util.Base64
import com.squareup.moshi.Moshi
import kotlin.text.Charsets

/** Coerces loosely typed Xtream responses into maps and lists. */
class XtreamJson(private val moshi: Moshi) {
    fun objectMap(value: Any): Map<String, Any?> = value.asMap()
    /**
     * A non-list value yields an empty list; null items are dropped and non-map items become empty
     * maps.
     */
    fun list(value: Any): List<Map<String, Any?>> = value.asList().map { it.asMap() }

    private fun Any?.asMap(): Map<String, Any?> = if (this is Map<*, *>) this as Map<String, Any?> else emptyMap()
    private fun Any?.asList(): List<Any> = (this as? List<*>)?.filterNotNull().orEmpty()

    /**
     * Null input or undecodable Base64 returns null instead of throwing.
     */
    fun decodeBase64(value: String?): String? = value?.let { raw ->
        runCatching { String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8) }.getOrNull()
    }
}
