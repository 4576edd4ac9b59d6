/*
 * Room row storing a profile's playback position and total duration for one content item.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * The key allows one row per profile, type and id, and updatedAtMillis is indexed for time-based
 * queries.
 */
@Entity(tableName = "profile_progress", primaryKeys = ["profileId", "contentType", "contentId"], indices = [Index("profileId"), Index("updatedAtMillis")])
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
