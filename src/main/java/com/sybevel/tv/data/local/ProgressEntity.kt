/*
 * Stores one playback position and duration per item as a Room row.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity

/**
 * The composite key allows one progress row per content type and id pair.
 */
@Entity(tableName = "progress", primaryKeys = ["contentType", "contentId"])
data class ProgressEntity(
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val positionMillis: Long,
    val durationMillis: Long,
    val updatedAtMillis: Long,
)
