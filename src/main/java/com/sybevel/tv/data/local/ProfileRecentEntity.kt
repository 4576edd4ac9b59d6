/*
 * Room row for a content item a profile opened, with its extension, optional category and
 * last-open time.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * The key allows one row per profile, type and id, and lastOpenedAt is indexed for recency
 * queries.
 */
@Entity(tableName = "profile_recent", primaryKeys = ["profileId", "contentType", "contentId"], indices = [Index("profileId"), Index("lastOpenedAt")])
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
