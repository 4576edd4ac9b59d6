/*
 * Carries a stream's extension and its optional image URL and category id.
 */
package com.sybevel.tv.data.repository

data class PlaybackMetadata(
    val extension: String,
    val imageUrl: String?,
    val categoryId: String?,
)
