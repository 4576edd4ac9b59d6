/*
 * Room row for a category, keyed by content type plus id, so one id can recur across content
 * types.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "categories",
    indices = [Index("contentType"), Index("displayOrder")],
    primaryKeys = ["contentType", "id"]
)
data class CategoryEntity(
    val contentType: String,
    val id: String,
    val name: String,
    val hidden: Boolean,
    val displayOrder: Int,
    val lastSeenAt: Long
)
