package com.sybevel.tv.data.local

import androidx.room.Entity

/**
 * Composite key: the same category id can exist once per contentType.
 */
@Entity(
    tableName = "categories",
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
