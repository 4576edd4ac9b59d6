package com.sybevel.tv.data.local

/**
 * Data class equality compares every field, so copies differing only in timestamps are unequal.
 */
data class ProfileFavoriteEntity(
    val profileId: String,
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val addedAtMillis: Long,
    val updatedAtMillis: Long,
)
