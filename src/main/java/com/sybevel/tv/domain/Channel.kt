/*
 * Describes a live channel whose streams default to m3u8 without catch-up.
 */
package com.sybevel.tv.domain

data class Channel(
    val id: String,
    val categoryId: String,
    val name: String,
    val logoUrl: String?,
    val streamExtension: String = "m3u8",
    val hasCatchUp: Boolean = false,
)
