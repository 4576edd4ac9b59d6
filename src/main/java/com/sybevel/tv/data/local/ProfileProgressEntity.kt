package com.sybevel.tv.data.local

/**
 * Equality includes positionMillis and updatedAtMillis, so each progress change gives an unequal
 * instance.
 */
data class ProfileProgressEntity(
    val profileId: String,
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val positionMillis: Long,
    val durationMillis: Long,
    val updatedAtMillis: Long,
)
