/*
 * Room row recording a profile's favorite content item, with its title, optional image and
 * timestamps.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows only one row per profile, content type and id.
 */
@Entity(tableName = "profile_favorites", primaryKeys = ["profileId", "contentType", "contentId"], indices = [Index("profileId")])
data class ProfileFavoriteEntity(
    val profileId: String,
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val addedAtMillis: Long,
    val updatedAtMillis: Long,
)
