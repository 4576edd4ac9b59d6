/*
 * A Room row recording when an item was last opened, with one row per content type and id.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * The index on lastOpenedAt speeds queries that sort or filter by open time.
 */
@Entity(tableName = "recent_activity", primaryKeys = ["contentType", "contentId"], indices = [Index("lastOpenedAt")])
data class RecentActivityEntity(
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val extension: String,
    val categoryId: String?,
    val lastOpenedAt: Long,
)
