package com.sybevel.tv.data.local

/**
 * imageUrl and categoryId may be null; extension must always be given, never null.
 */
data class ProfileRecentEntity(
    val profileId: String,
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val extension: String,
    val categoryId: String?,
    val lastOpenedAt: Long,
)
